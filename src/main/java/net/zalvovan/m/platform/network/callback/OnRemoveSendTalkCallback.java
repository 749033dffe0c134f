package net.zalvovan.m.platform.network.callback;

/**
 * Sent-box counterpart of OnRemoveReceiveTalkCallback; talkId identifies the deleted message.
 */
public interface OnRemoveSendTalkCallback {
	
	/**
	 * 삭제 요청 사용자의 보낸 쪽지 내역을 삭제하기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param talkId 삭제할 메시지 ID
	 * @param success 요청 성공 여부
	 */
	public void onReceive(int err, long talkId, boolean success);

}
