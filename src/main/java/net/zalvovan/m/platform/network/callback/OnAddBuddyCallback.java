package net.zalvovan.m.platform.network.callback;

/**
 * Error's buddy codes 0x2101 to 0x2103 cover the existing, over-limit and self-ID cases.
 */
public interface OnAddBuddyCallback {
	
	/**
	 * 친구를 등록하는 DUKE 요청에 대한 응답을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param cn 등록한 사용자 ID
	 */
	public void onReceive(int err, long cn);

}
