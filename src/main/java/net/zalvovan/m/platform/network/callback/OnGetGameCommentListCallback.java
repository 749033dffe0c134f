package net.zalvovan.m.platform.network.callback;

import net.zalvovan.m.platform.network.data.gamecomment.GameCommentList;

/**
 * Error's comment codes are 0x2301 and 0x2302; an err of 0 means success.
 */
public interface OnGetGameCommentListCallback {

	/**
	 * 코멘트 목록을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param gameCommentList 코멘트 목록
	 */
	public void onReceive(int err, GameCommentList gameCommentList);

}
