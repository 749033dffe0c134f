package net.zalvovan.m.platform.network.callback;

import net.zalvovan.m.platform.network.data.talk.TalkGroupProfileList;

/**
 * List form of OnGetGroupProfileCallback; an err of 0 means success.
 */
public interface OnGetGroupProfileListCallback {
	
	/**
	 * 그룹 톡 목록 정보를 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param profileList 그룹 톡 프로필 목록 정보
	 */
	public void onReceive(int err, TalkGroupProfileList profileList);

}
