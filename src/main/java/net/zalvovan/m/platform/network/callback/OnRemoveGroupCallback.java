package net.zalvovan.m.platform.network.callback;

/**
 * Removes a single group; OnRemoveAllGroupCallback removes every group talk.
 */
public interface OnRemoveGroupCallback {
	
	/**
	 * 요청 사용자의 그룹 톡 정보를 삭제하기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param success 요청 성공 여부
	 */
	public void onReceive(int err, boolean success);

}
