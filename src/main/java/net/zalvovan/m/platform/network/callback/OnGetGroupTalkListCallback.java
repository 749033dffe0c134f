package net.zalvovan.m.platform.network.callback;

import net.zalvovan.m.platform.network.data.talk.TalkList;

/**
 * groupId tells which room's talks arrived; check err before reading talkList.
 */
public interface OnGetGroupTalkListCallback {

	/**
	 * 그룹 톡 대화 목록을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param groupId 그룹 ID
	 * @param talkList 그룹 톡 대화 목록
	 */
	public void onReceive(int err, int groupId, TalkList talkList);

}
