/*
 * Callback interface whose one method receives the Result of a password change.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface ModifyPasswordListener {
	public void onModified(Result result);
}
