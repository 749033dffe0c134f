package net.zalvovan.m.platform.network.callback;

import net.zalvovan.m.platform.network.data.profile.ProfileList;

/**
 * Error defines nickname codes such as PROFILE_NICKNAME_BLANK (0x2503) for this lookup area.
 */
public interface OnGetProfileListByNickNameCallback {
	
	/**
	 * 닉네임을 이용해서 해당 닉네임이 사전에 등록되어 있는 사용자 프로필 목록을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param profileList 사용자 프로필 목록
	 */
	public void onReceive(int err, ProfileList profileList);

}
