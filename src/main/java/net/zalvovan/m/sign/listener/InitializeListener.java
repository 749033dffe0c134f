/*
 * Callback interface whose one method receives the Result of initialization.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface InitializeListener {
	public void onInitialized(Result result);
}
