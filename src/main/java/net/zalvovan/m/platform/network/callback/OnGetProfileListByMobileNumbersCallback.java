package net.zalvovan.m.platform.network.callback;

import net.zalvovan.m.platform.network.data.profile.ProfileList;

/**
 * Shares its signature with the other ProfileList callbacks; an err of 0 means success.
 */
public interface OnGetProfileListByMobileNumbersCallback {

	/**
	 * 휴대전화번호 목록을 이용해서, 해당 번호로 사전에 등록되어 있는 사용자 프로필 목록을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param profileList 사용자 프로필 목록
	 */
	public void onReceive(int err, ProfileList profileList);

}
