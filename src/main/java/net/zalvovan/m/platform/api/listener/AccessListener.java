package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * 사용자의 접근에 대한 콜백 이벤트를 받기 위해 필요한 리스너 클래스
 * 
 * 
 */
public interface AccessListener {

	/**
	 * 사용자의 접근 처리가 끝나면 호출된다.
	 * 
	 * @param result
	 *            처리 결과
	 */
	void onAccess(Result result);

}
