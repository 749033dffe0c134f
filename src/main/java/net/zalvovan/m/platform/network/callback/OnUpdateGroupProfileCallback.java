package net.zalvovan.m.platform.network.callback;

/**
 * 그룹 프로필 수정 요청에 대한 응답을 받는 콜백
 * @ingroup callbackInterface
 */
public interface OnUpdateGroupProfileCallback {
	/**
	 * 사진과 그룹이름 수정 요청 콜백
	 * @param result w2h status code
	 * @param enabled 그룹 프로필 사용 유무 값 (false 이면 사용하지 않음, true 이면 사용)
	 */
	void onReceive(int result, boolean enabled);
}
