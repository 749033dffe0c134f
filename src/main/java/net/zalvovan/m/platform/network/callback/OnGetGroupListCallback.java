package net.zalvovan.m.platform.network.callback;

import net.zalvovan.m.platform.network.data.talk.GroupList;

/**
 * Check err against MP_ERROR_SUCCESS (0) before reading groupList.
 */
public interface OnGetGroupListCallback {
	
	/**
	 * 그룹 톡 목록을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param groupList 그룹 톡 목록
	 */
	public void onReceive(int err, GroupList groupList);

}
