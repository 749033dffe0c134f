package net.zalvovan.m.platform.network.callback;

import net.zalvovan.m.platform.network.data.talk.TalkGroupProfile;

/**
 * Returns a single group profile; OnGetGroupProfileListCallback delivers several at once.
 */
public interface OnGetGroupProfileCallback {
	
	/**
	 * 그룹 톡 프로필 정보를 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param profile 그룹 톡 프로필 정보
	 */
	public void onReceive(int err, TalkGroupProfile profile);

}
