package net.zalvovan.m.platform.network.callback;

import net.zalvovan.m.platform.network.data.gamemaster.GamePlayHistory;

/**
 * gameCode is delivered with the record, so a shared callback can tell results apart by game.
 */
public interface OnGetRecentGamePlayHistoryCallback {

	/**
	 * 사용자의 게임별 리씬트 플레이 기록을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param gameCode 게임 코드
	 * @param gamePlayHistory 사용자의 게임별 리씬트 플레이 기록
	 */
	public void onReceive(int err, String gameCode, GamePlayHistory gamePlayHistory);

}
