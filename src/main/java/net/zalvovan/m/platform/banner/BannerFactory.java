/*
 * Builds a banner for an Activity inside the given RelativeLayout and returns it as the Banner
 * interface.
 */
package net.zalvovan.m.platform.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;

/**
 * Makes the platform's banner in the given layout.
 */
public class BannerFactory {
	/**
	 * The listener goes to the banner's constructor and is not called here.
	 */
	public static Banner createBanner(Activity activity, RelativeLayout layout, CreateBannerListener listener) {
		return new BannerImpl(activity, layout, listener);
	}
}
