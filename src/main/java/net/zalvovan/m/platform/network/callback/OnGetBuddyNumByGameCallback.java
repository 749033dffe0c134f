package net.zalvovan.m.platform.network.callback;

import net.zalvovan.m.platform.network.data.buddy.BuddyGameList;

/**
 * Per-game counts arrive in buddyGameList, while OnGetBuddyNumCallback gives a single int.
 */
public interface OnGetBuddyNumByGameCallback {
	/**
	 * 친구 수를 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param buddyGameList 게임 별 친구 수
	 */
	public void onReceive(int err, BuddyGameList buddyGameList);

}
