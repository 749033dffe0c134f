package net.zalvovan.m.platform.network.callback;

import net.zalvovan.m.platform.network.data.talk.FixedGroupList;

/**
 * err uses Error's codes, where 0 is MP_ERROR_SUCCESS, before gameMasterList or groups apply.
 */
public interface OnGetFixedGroupListCallback {
	
	/**
	 * 고정 그룹 톡 목록을 받기 위한 Callback
	 * @param err 에러코드(Error에 정의되어 있음)
	 * @param fixedGroupList 고정 그룹 톡 목록
	 */
	public void onReceive(int err, FixedGroupList fixedGroupList);

}
