package net.zalvovan.m.platform.network.callback;

import net.zalvovan.m.platform.network.data.profile.ProfileList;

/**
 * Check err against MP_ERROR_SUCCESS (0) before reading profileList.
 */
public interface OnGetProfileListByCNListCallback {
	
	/**
	 * aid 목록에 대한 사용자 프로필 목록을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param profileList 사용자 프로필 목록
	 */
	public void onReceive(int err, ProfileList profileList);

}
