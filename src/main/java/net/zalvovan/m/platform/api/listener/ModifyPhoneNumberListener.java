package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of MobilePlatform.modifyPhoneNumber.
 */
public interface ModifyPhoneNumberListener {

	void onModified(Result result);

}
