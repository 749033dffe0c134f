package net.zalvovan.m.platform.network.callback;

/**
 * Removes the group's talks; OnRemoveGroupCallback handles the group info itself.
 */
public interface OnRemoveGroupTalkCallback {
	
	/**
	 * 요청 사용자의 그룹 톡 대화를 삭제하기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param success 요청 성공 여부
	 */
	public void onReceive(int err, boolean success);

}
