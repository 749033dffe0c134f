package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * 계정을 파기하기 위해 필요한 리스너 클래스.
 * 
 * 
 */
public interface WithdrawListener {

	/**
	 * Called when the account withdrawal finishes, with its result.
	 */
	void onWithdraw(Result result);

}
