package net.zalvovan.m.banner;

import net.zalvovan.m.common.Result;

/**
 * Called on the UI thread once the banner of Banner.create has loaded its list, or failed to.
 */
public interface BannerCreateListener {
	void onCreate(Result result);
}
