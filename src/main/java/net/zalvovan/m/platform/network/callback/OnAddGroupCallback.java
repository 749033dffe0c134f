package net.zalvovan.m.platform.network.callback;

/**
 * groupId is a long here; check err against MP_ERROR_SUCCESS (0) before using it.
 */
public interface OnAddGroupCallback {
	
	/**
	 * 그룹 톡을 생성하는 DUKE 요청에 대한 응답을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param groupId 생성한 그룹 ID
	 */
	public void onReceive(int err, long groupId);

}
