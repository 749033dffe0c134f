package net.zalvovan.m.platform.network.callback;

/**
 * Counts one-to-one rooms only; the group callbacks count group rooms.
 */
public interface OnGetNewTalkNumCallback {

	/**
	 * 1:1톡 방에 대한 읽지 않은 대화 갯수를 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param newNum 1:1톡 방에 대한 읽지 않은 대화 갯수
	 */
	public void onReceive(int err, int newNum);

}
