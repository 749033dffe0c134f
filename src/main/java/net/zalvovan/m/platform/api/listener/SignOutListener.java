package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of MobilePlatform.signOut.
 */
public interface SignOutListener {

	void onSignOut(Result result);

}
