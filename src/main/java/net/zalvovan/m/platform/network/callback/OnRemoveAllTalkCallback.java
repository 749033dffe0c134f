package net.zalvovan.m.platform.network.callback;

/**
 * box tells which mailbox was cleared, so one callback can serve both requests.
 */
public interface OnRemoveAllTalkCallback {
	
	/**
	 * 삭제 요청 사용자의 보낸함/받은함 메시지 전체를 삭제하기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param box 보낸함/받은함
	 * @param success 요청 성공 여부
	 */
	public void onReceive(int err, String box, boolean success);

}
