package net.zalvovan.m.platform.network.callback;

import net.zalvovan.m.platform.network.data.profile.User;

/**
 * Error's profile codes run from 0x2501 to 0x2506 and include PROFILE_NO_USER (0x2502).
 */
public interface OnGetUserCallback {
	
	/**
	 * 닉네임을 이용해서 사용자 정보를 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param user 사용자 정보
	 */
	public void onReceive(int err, User user);

}
