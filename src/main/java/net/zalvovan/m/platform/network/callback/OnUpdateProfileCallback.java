package net.zalvovan.m.platform.network.callback;

/**
 * 프로필 수정 요청에 대한 응답을 받는 콜백
 * @ingroup callbackInterface
 */
public interface OnUpdateProfileCallback {
	/**
	 * 프로필 사진과 상태 메시지 수정 요청 콜백
	 * @param result w2h status code
	 * @param enable 프로필 사용 유무 값 (false 이면 사용하지 않음, true 이면 사용)
	 * @param nickName 닉네임
	 */
	void onReceive(int result, boolean enable, String nickName);
}
