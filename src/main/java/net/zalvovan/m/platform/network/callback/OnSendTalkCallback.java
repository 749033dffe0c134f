package net.zalvovan.m.platform.network.callback;

/**
 * 톡 전송 요청에 대한 응답을 받는 콜백
 * @ingroup callbackInterface
 *
 */
public interface OnSendTalkCallback {
	/**
	 * 톡 전송 콜백
	 * @param result w2h status code
	 * @param successCount 톡 전송 성공 수
	 * @param failCount 톡 전송 실패 수
	 */
	void onReceive(int result, long successCount, long failCount);
}
