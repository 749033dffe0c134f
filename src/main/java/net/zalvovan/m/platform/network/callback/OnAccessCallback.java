package net.zalvovan.m.platform.network.callback;

/**
 * Check err against Error.MP_ERROR_SUCCESS (0) before using the token pair.
 */
public interface OnAccessCallback {
	/**
	 * access token, access secret를 받기 위한 Callback 함수
	 * @param err 에러 정보
	 * @param accessToken access token
	 * @param accessSecret access secret
	 */
	public void onReceive(int err, String accessToken, String accessSecret);

}
