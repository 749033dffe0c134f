package net.zalvovan.m.push.listener;

import net.zalvovan.m.common.Result;

/**
 * Called when a push setting change finishes; only a Result is passed, with no updated settings
 * data.
 */
public interface UpdatePushListener {
	/**
	 * 푸시 설정의 업데이트 결과를 콜백 받는 Listener
	 * @param result 설정 변경 결과
	 */
	public void onUpdated(Result result);
}
