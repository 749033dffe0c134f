package net.zalvovan.m.platform.network.callback;

/**
 * Both IDs are long; Error's talk codes include TALK_SENDER_EQUALS_RECEIVER (0x2201).
 */
public interface OnSendGroupTalkCallback {

	/**
	 * 그룹 톡 대화를 전송하는 DUKE 요청에 대한 응답을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param talkId 전송한 대화 ID
	 * @param groupId 전송한 그룹 ID
	 */
	public void onReceive(int err, long talkId, long groupId);

}
