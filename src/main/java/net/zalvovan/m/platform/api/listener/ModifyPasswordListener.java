package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of MobilePlatform.modifyPassword.
 */
public interface ModifyPasswordListener {

	void onModified(Result result);

}
