package net.zalvovan.m.platform.network.callback;

/**
 * Covers fixed groups only; OnRemoveAllGroupCallback clears all group talk info.
 */
public interface OnRemoveFixedGroupCallback {
	
	/**
	 * 요청 사용자의 모든 고정 그룹 톡 정보를 삭제하기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param success 요청 성공 여부
	 */
	public void onReceive(int err, boolean success);
}
