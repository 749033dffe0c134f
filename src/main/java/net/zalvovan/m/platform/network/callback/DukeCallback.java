package net.zalvovan.m.platform.network.callback;

/**
 * err is 0 (MP_ERROR_SUCCESS) on success; Error.getDukeCustomError maps DUKE message codes to err
 * values.
 */
public interface DukeCallback {
	/**
	 * DUKE 요청에 대한 응답을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param msg HTTP 응답 메시지
	 */
	public void onReceive(int err, String msg);
}
