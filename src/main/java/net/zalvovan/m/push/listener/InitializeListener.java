package net.zalvovan.m.push.listener;

import net.zalvovan.m.common.Result;

/**
 * Called with the outcome of push library initialization; the sample passes one to Push.initialize
 * and logs the Result message.
 */
public interface InitializeListener {
	/**
	 * 푸시 라이브러리의 초기화 결과를 콜백 받는 Listener
	 * 
	 * @param result
	 *            초기화 값
	 */
	public void onInitialized(Result result);
}
