package net.zalvovan.m.platform.network.callback;

/**
 * Error's comment codes are 0x2301 and 0x2302; success is a flag separate from err.
 */
public interface OnAddGameCommentCallback {
	
	/**
	 * 코멘트를 등록하는 DUKE 요청에 대한 응답을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param success 요청 성공 여부
	 */
	public void onReceive(int err, boolean success);

}
