/*
 * Callback interface whose one method receives the Result of signing in.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface SignInListener {
	public void onSignIn(Result result);
}
