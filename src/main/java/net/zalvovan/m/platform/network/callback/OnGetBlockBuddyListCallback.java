package net.zalvovan.m.platform.network.callback;

import net.zalvovan.m.platform.network.data.buddy.BlockBuddyList;

/**
 * Blocked-buddy counterpart of OnGetBuddyListCallback; an err of 0 means success.
 */
public interface OnGetBlockBuddyListCallback {
	
	/**
	 * 차단목록 친구 목록을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param blockBuddyList 차단목록 친구 목록
	 */
	public void onReceive(int err, BlockBuddyList blockBuddyList);

}
