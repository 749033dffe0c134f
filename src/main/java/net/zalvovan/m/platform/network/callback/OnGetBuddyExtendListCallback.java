package net.zalvovan.m.platform.network.callback;

import net.zalvovan.m.platform.network.data.buddy.BuddyList;

/**
 * Has the same signature as OnGetBuddyListCallback but is a distinct type; an err of 0 means
 * success.
 */
public interface OnGetBuddyExtendListCallback {

	/**
	 * 친구 목록을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param buddyList 친구 목록
	 */
	public void onReceive(int err, BuddyList buddyList);

}
