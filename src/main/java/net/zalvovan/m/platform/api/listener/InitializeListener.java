package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of MobilePlatform.initialize.
 */
public interface InitializeListener {

	void onInitialized(Result result);

}
