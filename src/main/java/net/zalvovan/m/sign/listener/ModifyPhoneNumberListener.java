/*
 * Callback interface whose one method receives the Result of a phone number change.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface ModifyPhoneNumberListener {
	public void onModified(Result result);
}
