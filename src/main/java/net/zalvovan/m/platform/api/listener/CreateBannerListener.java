package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Called once the banner of MobilePlatform.createBanner is created, or could not be.
 */
public interface CreateBannerListener {

	void onCreate(Result result);

}
