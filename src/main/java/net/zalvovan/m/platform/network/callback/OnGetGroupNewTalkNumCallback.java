package net.zalvovan.m.platform.network.callback;

/**
 * Gives the count for one room; OnGetAllGroupNewTalkNumCallback gives the total over all joined
 * rooms.
 */
public interface OnGetGroupNewTalkNumCallback {

	/**
	 * 그룹 톡 방에 대한 읽지 않은 대화 갯수를 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param newNum 그룹 톡 방에 대한 읽지 않은 대화 갯수
	 */
	public void onReceive(int err, int newNum);

}
