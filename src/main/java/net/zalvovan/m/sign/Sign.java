package net.zalvovan.m.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.sign.listener.InitializeListener;
import net.zalvovan.m.sign.listener.ModifyIdListener;
import net.zalvovan.m.sign.listener.ModifyPasswordListener;
import net.zalvovan.m.sign.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.sign.listener.SignInListener;
import net.zalvovan.m.sign.listener.SignOutListener;
import net.zalvovan.m.sign.listener.SignUpListener;
import net.zalvovan.m.sign.model.ChannelData;

import org.json.JSONObject;

/**
 * Entry point for the sign-in SDK. initialize takes the GMC2 SettingConfig, the game code and a
 * logging flag, and reports through InitializeListener. getServerData keeps returning that
 * listener's userData afterwards. There are three ways to sign in: signIn with a Zalvovan
 * account, signIn with an email for a generic account, and autoSignIn. All three report through
 * SignInListener. The host activity passes its own onActivityResult calls here with the same
 * arguments. getCookies supplies the cookies to send to the server, getCn returns the CN set at
 * initialization, and destroy is meant for app shutdown.
 */
public interface Sign {

	/**
	 * SDK 초기화
	 * 
	 * @param activity
	 *            액티비티
	 * @param config
	 *            SDK 설정 정보
	 * @param gameCode
	 *            앱 아이디
	 * @param logging
	 *            리얼/테스트 구분
	 * @param listener
	 *            SDK 초기화 콜백
	 */
	public void initialize(Activity activity, SettingConfig config, String gameCode, boolean logging, InitializeListener listener);

	/**
	 * 앱 종료 시 호출
	 * 
	 * @param context
	 */
	public void destroy(Context context);

	/**
	 * 로그인 되었는지 체크
	 * 
	 * @param context
	 * @return true/false
	 */
	public boolean isSigned(Context context);

	/**
	 * 서버로 전송할 쿠키 얻기
	 * 
	 * @return 쿠키 리스트
	 */
	public List<String> getCookies();

	/**
	 * 회원가입
	 * 
	 * @param activity
	 * @param listener
	 *            SDK 호출 결과 콜백
	 * @see {@link SignUpListener.SignUpListener()}
	 */
	public void signUp(Activity activity, SignUpListener listener);

	/**
	 * 넷마블 계정으로 로그인
	 * 
	 * @param activity
	 * @param listener
	 *            SDK 호출 결과 콜백
	 * @see {@link SignInListener.SignInListener
	 */
	public void signIn(Activity activity, SignInListener listener);

	/**
	 * 범용 계정으로 로그인
	 * 
	 * @param email
	 *            아이디
	 * @param activity
	 * @param listener
	 *            SDK 호출 결과 콜백
	 * @see {@link SignInListener.SignInListener()}
	 */
	public void signIn(String email, Activity activity, SignInListener listener);

	/**
	 * 로그아웃
	 * 
	 * @param context
	 * @param listener
	 *            SDK 호출 결과 콜백
	 * @see {@link SignOutListener.SignOutListener()}
	 */
	public void signOut(Context context, SignOutListener listener);

	/**
	 * 자동로그인
	 * 
	 * @param activity
	 * @param listener
	 *            SDK 호출 결과 콜백
	 * @see {@link SignInListener.SignInListener()}
	 */
	public void autoSignIn(Activity activity, SignInListener listener);

	/**
	 * 액티비티의 결과 처리
	 * 
	 * @param activity
	 * @param requestCode
     *            요청 결과 코드
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	/**
	 * 콜백에서 반환한 userdata값을 json형태로 받는다.
	 * 
	 * @return JSONObject {@link net.zalvovan.m.sign.listener.InitializeListener}
	 *         콜백에서 넘어온 userData를 초기화 이후 계속해서 세팅정보를 유지한다.
	 */
	public JSONObject getServerData();
	
	/**
	 * 넷마블 약관 페이지 호출
	 * @param activity 액티비티
	 */
	public void showStipulation(Activity activity);
	
	/**
	 * 개인정보보호 정책 페이지 호출
	 * @param activity 액티비티
	 */
	public void showPolicy(Activity activity);
	
	/**
	 * 계정 전화번호 변경 페이지를 호출한다.
	 * 
	 * @param activity
	 * @param listener SDK 호출 결과 콜백
	 * @see {@link net.zalvovan.m.sign.listener.ModifyPhoneNumberListener}
	 */
	public void modifyPhoneNumber(Activity activity, ModifyPhoneNumberListener listener);
	
	/**
	 * 계정 ID 변경을 페이지를 호출한다.
	 * @param activity
	 * @param listener SDK 호출 결과 콜백
	 */
	public void modifyId(Activity activity, ModifyIdListener listener);
	
	/**
	 * 계정 비밀번호 변경 페이지를 호출한다.
	 * @param activity
	 * @param listener SDK 호출 결과 콜백
	 */
	public void modifyPassword(Activity activity, ModifyPasswordListener listener);
	
	/**
	 * 초기화 시 설정한 CN값을 반환한다.
	 */
	public String getCn();
	
	/**
	 * 채널 정보를 반환한다.
	 */
	public ChannelData getChannelData();
	

}
