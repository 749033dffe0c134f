package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * 사용자 계정 이메일 (아이디) 을 변경하기 위해 필요한 리스너 클래스.
 * 
 * 
 */
public interface ModifyEmailListener {

	/**
	 * Called once the email change finishes, with its result.
	 */
	void onModified(Result result);

}
