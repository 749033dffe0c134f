package net.zalvovan.m.platform.network.callback;

import net.zalvovan.m.platform.network.data.talk.TalkSummaryList;

/**
 * Check err against MP_ERROR_SUCCESS (0) before reading summaryList.
 */
public interface OnGetTalkSummaryCallback {

	/**
	 * 메시지 요약 목록을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param summaryList 메시지 요약 목록
	 */
	public void onReceive(int err, TalkSummaryList summaryList);

}
