package net.zalvovan.m.platform.network.callback;

import net.zalvovan.m.platform.network.data.talk.TalkGroupNoReadCountList;

/**
 * newNum and groupList arrive together; read both only when err equals MP_ERROR_SUCCESS (0).
 */
public interface OnGetTalkGroupNoReadCountListCallback {
	
	/**
	 * 특정 기간 사이에 생성된 그룹 톡 목록 정보와 톡 미확인 건수를 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param newNum 그룹 톡 방에 대한 읽지 않은 대화 갯수
	 * @param groupList 그룹 톡 목록(방 정보 포함)
	 */
	public void onReceive(int err, int newNum, TalkGroupNoReadCountList groupList);

}
