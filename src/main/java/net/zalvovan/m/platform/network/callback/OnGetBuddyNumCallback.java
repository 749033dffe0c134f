package net.zalvovan.m.platform.network.callback;

/**
 * num is an int count; read it only when err equals MP_ERROR_SUCCESS (0).
 */
public interface OnGetBuddyNumCallback {
	/**
	 * 친구 수를 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param num 친구 수
	 */
	public void onReceive(int err, int num);

}
