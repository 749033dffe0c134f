package net.zalvovan.m.platform.network.callback;

import net.zalvovan.m.platform.network.data.profile.UserList;

/**
 * 이름 또는 단말기 전화번호로 일치하는 사용자 정보 목록을 받기 위한 Callback
 */
public interface OnGetUserListCallback {
	
	/**
	 * err holds an Error code; read userList only when err is MP_ERROR_SUCCESS (0).
	 */
	public void onReceive(int err, UserList userList);

}
