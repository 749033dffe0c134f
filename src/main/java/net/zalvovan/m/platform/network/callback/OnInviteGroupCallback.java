package net.zalvovan.m.platform.network.callback;

/**
 * success is reported separately from err; Error's talk codes are 0x2201 and 0x2202.
 */
public interface OnInviteGroupCallback {
	
	/**
	 * 그룹 톡에 친구를 초대하는 DUKE 요청에 대한 응답을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param success 요청 성공 여부
	 */
	public void onReceive(int err, boolean success);

}
