package net.zalvovan.m.platform.network.callback;

import net.zalvovan.m.platform.network.data.talk.TalkList;

/**
 * newNum counts unread talks, while talkList holds the talks themselves; check err first.
 */
public interface OnGetTalkListCallback {

	/**
	 * 나와의 대화 목록을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param newNum 나와의 읽지 않은 대화 갯수
	 * @param talkList 나와의 대화 목록
	 */
	public void onReceive(int err, int newNum, TalkList talkList);

}
