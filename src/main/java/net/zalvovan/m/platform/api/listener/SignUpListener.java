package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

import org.json.JSONObject;

/**
 * Receives the sign-up result together with the new CN and user info.
 */
public interface SignUpListener {

	/**
	 * @param result
	 *            가입 결과
	 * @param cn
	 *            CN 값
	 * @param userInfo
	 */
	void onSignUp(Result result, String cn, JSONObject userInfo);
}
