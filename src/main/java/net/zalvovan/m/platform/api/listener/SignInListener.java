package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

import org.json.JSONObject;

/**
 * Used by both signIn overloads and by persistedSignIn, all reporting through onSignIn.
 */
public interface SignInListener {

	/**
	 * 로그인 절차가 끝나면 호출된다.
	 * 
	 * @param result
	 *            로그인 결과
	 * @param cn
	 *            CN 값
	 * @param userInfo
	 * @param extra
	 */
	void onSignIn(Result result, String cn, JSONObject userInfo, JSONObject extra);
}
