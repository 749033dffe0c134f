package net.zalvovan.m.platform.network.callback;

/**
 * Counterpart of OnAddBuddyCallback; success is reported separately from err.
 */
public interface OnRemoveBuddyCallback {
	
	/**
	 * 친구 삭제에 대한 DUKE 요청 결과를 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param success 요청 성공 여부
	 */
	public void onReceive(int err, boolean success);
}
