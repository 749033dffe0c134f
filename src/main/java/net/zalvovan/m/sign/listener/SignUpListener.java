/*
 * Listener that receives a Result when a sign-up attempt completes.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface SignUpListener {
	public void onSignUp(Result result);
}
