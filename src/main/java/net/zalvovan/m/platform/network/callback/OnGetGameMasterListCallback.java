package net.zalvovan.m.platform.network.callback;

import net.zalvovan.m.platform.network.data.gamemaster.GameMasterList;

/**
 * Check err against MP_ERROR_SUCCESS (0) before reading gameMasterList; Error's game code is
 * 0x2401.
 */
public interface OnGetGameMasterListCallback {
	
	/**
	 * 게임 플레이 중 이길 확률이 높은 상대 플레이어 목록을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param gameMasterList 게임 플레이 중 이길 확률이 높은 상대 플레이어 목록
	 */
	public void onReceive(int err, GameMasterList gameMasterList);

}
