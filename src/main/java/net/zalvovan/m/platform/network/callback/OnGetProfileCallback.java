package net.zalvovan.m.platform.network.callback;

import net.zalvovan.m.platform.network.data.profile.Profile;

/**
 * Error's profile codes run from 0x2501 to 0x2506; an err of 0 means success.
 */
public interface OnGetProfileCallback {
	
	/**
	 * 사용자 프로필을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param profile 사용자 프로필
	 */
	public void onReceive(int err, Profile profile);

}
