/*
 * Callback interface whose one method receives the Result of signing out.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface SignOutListener {
	public void onSignOut(Result result);
}
