package net.zalvovan.m.platform.network.callback;

import net.zalvovan.m.platform.network.data.buddy.BuddyList;

/**
 * Compare err with Error.MP_ERROR_SUCCESS (0) before reading buddyList.
 */
public interface OnGetBuddyListCallback {

	/**
	 * 친구 목록을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param buddyList 친구 목록
	 */
	public void onReceive(int err, BuddyList buddyList);

}
