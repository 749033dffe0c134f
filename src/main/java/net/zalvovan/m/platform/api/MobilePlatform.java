package net.zalvovan.m.platform.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Map;

import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.exception.ZalvovanNullPointerException;
import net.zalvovan.m.platform.api.listener.AccessListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;
import net.zalvovan.m.platform.api.listener.ExecuteListener;
import net.zalvovan.m.platform.api.listener.GetPushNotificationListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.ModifyEmailListener;
import net.zalvovan.m.platform.api.listener.ModifyPasswordListener;
import net.zalvovan.m.platform.api.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.platform.api.listener.PostCommentListener;
import net.zalvovan.m.platform.api.listener.SendTalkListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.SignUpListener;
import net.zalvovan.m.platform.api.listener.UserListListener;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.listener.WithdrawListener;
import net.zalvovan.m.platform.api.manager.AbstractManager;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 서비스에서 모바일 플랫폼의 API를 사용할 수 있도록 하는 엔트리 클래스입니다.
 * 
 */
public final class MobilePlatform {

	/**
	 * Selects the function that execute runs. It is passed to the manager unchanged, so the
	 * meaning of each constant is settled there.
	 */
	public static enum FunctionCode {
		GET_USER, GET_BUDDY_LIST, GET_CONTACT_BUDDY_LIST, INVITE_BUDDY, ADD_BUDDY, UPLOAD_SCORE, GET_BUDDY_RANK, GET_RANK,
		SEND_MESSAGE, SHARE_SNS, UPDATE_PROFILE;
	}

	/**
	 * @deprecated {@link MobilePlatform#openDashboard(Activity)}
	 *             를 이용하여 대시보드를 띄우는 방식은 더 이상 지원되지 않습니다.
	 */
	@Deprecated
	public static enum DashboardType {
		/**
		 * Only the deprecated openDashboard overloads take this type.
		 */
		DEFAULT, NOTICE, FAQ, POLICY, STIPULATION, COMMENT, TALK, UPDATE_PROFILE;
	}

	/**
	 * @deprecated {@link MobilePlatform#openDashboard(Activity)}
	 *             를 이용하여 대시보드를 띄우는 방식은 더 이상 지원되지 않습니다.
	 */
	@Deprecated
	public static final class DashboardParamsKey {
		/**
		 * A key for the params map of the three-argument openDashboard. The map is handed to the
		 * manager unchanged.
		 */
		public static final String TARGET_ID = "target_id";
	}
	
	static final String CHANNEL = "channel";
	static final String LOCALE = "locale";

	/**
	 * This class is a static entry point only and is never instantiated.
	 */
	private MobilePlatform() {
	}

	/**
	 * 모바일 플랫폼을 초기화합니다. 이 API는 반드시 API를 사용하기 전에 호출되어야 합니다.
	 * 
	 * 내부적인 처리 후 초기화가 마쳐지면 {@link InitializeListener}를 통해서
	 * 콜백됩니다.
	 * 
	 * @param context
	 *            초기화를 하고자 하는 컨텍스트
	 * @param resId
	 *            초기화에 필요한 정보를 담고 있는 XML 파일의 리소스 ID
	 * @throws ZalvovanException
	 *             매니저 클래스를 생성할 수 없는 경우
	 * @throws JSONException
	 * @throws XmlPullParserException
	 */
	public static void initialize(Activity context, int resId, InitializeListener listener) throws ZalvovanException, JSONException, XmlPullParserException {
		// Registration must come first. Without it, getInstance finds no class name and returns
		// null. Only the first registration is kept, so calling initialize again reuses the same
		// manager.
		AbstractManager.register();
		AbstractManager manager = AbstractManager.getInstance();
		// getInstance returns null when the manager class cannot be loaded or created. That case
		// is reported here as ZalvovanNullPointerException instead of a bare NullPointerException
		// on a later call.
		if (manager == null) {
			throw new ZalvovanNullPointerException("Cannot create Manager class by wrong environments.");
		}
		manager.initialize(context, resId, listener);
	}
	
	/**
	 * 모바일 플랫폼을 초기화합니다. 이 API는 반드시 API를 사용하기 전에 호출되어야 합니다.
	 * 
	 * 내부적인 처리 후 초기화가 마쳐지면 {@link InitializeListener}를 통해서
	 * 콜백됩니다.
	 * 
	 * @param context
	 *            초기화를 하고자 하는 컨텍스트
	 * @param conf
	 *            초기화에 필요한 정보를 담고 있는 Map 객체
	 * @throws ZalvovanException
	 *             매니저 클래스를 생성할 수 없는 경우
	 * @throws JSONException
	 * @throws XmlPullParserException
	 */
	public static void initialize(Activity context, Map<String, Object> conf, InitializeListener listener) throws ZalvovanException, JSONException, XmlPullParserException {
		// This follows the same order as the resource-ID overload: register, look up, check for
		// null, then initialize with the map.
		AbstractManager.register();
		AbstractManager manager = AbstractManager.getInstance();
		if (manager == null) {
			throw new ZalvovanNullPointerException("Cannot create Manager class by wrong environments.");
		}

		manager.initialize(context, conf, listener);
	}

	/**
	 * 플랫폼이 사용하던 인스턴스와 상태들을 파기하기 위해 사용한다.
	 * 
	 * @param context
	 *            어플의 공통 컨텍스트
	 */
	public static void destroy(Context context) {
		// This method and every one below call getInstance without a null check. Calling any of
		// them before initialize throws NullPointerException.
		AbstractManager.getInstance().destroy(context);
	}

	/**
	 * {@link android.app.Activity}가 onActivityResult 콜백을 받았을 때, 플랫폼에
	 * 이 사실을 알리기 위해 사용된다.
	 * 
	 * @param activity
	 *            현재 작동하고 있는 액티비티
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void onActivityResult(Activity activity, final int requestCode, final int resultCode, final Intent data) {
		// Every request code is forwarded without filtering.
		AbstractManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * 세션을 활성화한다.
	 */
	public static void activateSession() {
		// Pair this with deactivateSession.
		AbstractManager.getInstance().activateSession();
	}

	/**
	 * 세션을 만료시킨다. {@link #activateSession()}과 짝을 이루어 사용한다.
	 */
	public static void deactivateSession() {
		AbstractManager.getInstance().deactivateSession();
	}

	/**
	 * 대시보드를 띄운다.
	 * 
	 * @param context
	 *            대시보드를 띄울 액티비티
	 * @throws ZalvovanException
	 */
	@Deprecated
	public static void openDashboard(Activity context) throws ZalvovanException {
		AbstractManager.getInstance().openDashboard(context);
	}

	/**
	 * 특정한 형태의 대시보드를 띄운다.
	 * 
	 * @param activity
	 *            대시보드를 그리기 위해 도움을 줄 액티비티.
	 * @param type
	 *            대시보드의 타입
	 * @throws ZalvovanException
	 */
	@Deprecated
	public static void openDashboard(Activity activity, final DashboardType type) throws ZalvovanException {
		AbstractManager.getInstance().openDashboard(activity, type);
	}

	/**
	 * @param activity
	 * @param type
	 * @param params
	 * @throws ZalvovanException
	 */
	@Deprecated
	public static void openDashboard(Activity activity, final DashboardType type, final Map<String, String> params) throws ZalvovanException {
		AbstractManager.getInstance().openDashboard(activity, type, params);
	}

	/**
	 * 현재 로그인 여부를 알려준다.
	 * 
	 * @param activity
	 * @return 로그인 여부
	 */
	public static boolean isSigned(Activity activity) {
		return AbstractManager.getInstance().isSigned(activity);
	}

	/**
	 * 저장된 CN을 통해서 로그인 한다. 절차가 끝나면 콜백이 호출된다.
	 * 
	 * @param context
	 *            로그인을 위해 사용할 액티비티
	 * @param listener
	 *            로그인 결과, CN 값을 받아볼 수 있는 콜백
	 * @throws ZalvovanException
	 */
	public static void persistedSignIn(Activity context, SignInListener listener) throws ZalvovanException {
		// The sign-in outcome and CN arrive through the listener, not a return value.
		AbstractManager.getInstance().persistedSignIn(context, listener);
	}

	/**
	 * 로그인을 시도한다.
	 * 
	 * @param activity
	 * @param listener
	 * @throws ZalvovanException
	 */
	public static void signIn(Activity activity, SignInListener listener) throws ZalvovanException {
		AbstractManager.getInstance().signIn(activity, listener);
	}
	
	/**
	 * 파라미터로 주어진 채널코드를 통한 로그인을 시도
	 * @param channelCode
	 * @param activity
	 * @param listener
	 * @throws ZalvovanException
	 */
	public static void signIn(String channelCode, Activity activity, SignInListener listener) throws ZalvovanException {
		// channelCode is passed through as given, with no check here.
		AbstractManager.getInstance().signIn(channelCode, activity, listener);
	}

	/**
	 * 로그아웃한다.
	 * 
	 * @param activity
	 * @param listener
	 * @throws ZalvovanException
	 */
	public static void signOut(Activity activity, SignOutListener listener) throws ZalvovanException {
		AbstractManager.getInstance().signOut(activity, listener);
	}

	/**
	 * 계정을 가입한다. 절차가 끝나면 콜백이 호출된다.
	 * 
	 * @param activity
	 * @param listener
	 * @throws ZalvovanException
	 */
	public static void signUp(Activity activity, SignUpListener listener) throws ZalvovanException {
		AbstractManager.getInstance().signUp(activity, listener);
	}

	/**
	 * CN 계정을 파기하는 API.
	 * 
	 * @param activity
	 * @param listener
	 * @throws ZalvovanException
	 */
	public static void withdraw(Activity activity, WithdrawListener listener) throws ZalvovanException {
		AbstractManager.getInstance().withdraw(activity, listener);
	}

	/**
	 * CN 계정의 이메일을 수정한다.
	 * 
	 * @param activity
	 * @param listener
	 * @throws ZalvovanException
	 */
	public static void modifyEmail(Activity activity, ModifyEmailListener listener) throws ZalvovanException {
		AbstractManager.getInstance().modifyEmail(activity, listener);
	}

	/**
	 * CN 계정의 비번을 수정한다.
	 * 
	 * @param activity
	 * @param listener
	 * @throws ZalvovanException
	 */
	public static void modifyPassword(Activity activity, ModifyPasswordListener listener) throws ZalvovanException {
		AbstractManager.getInstance().modifyPassword(activity, listener);
	}

	/**
	 * CN 계정의 휴대폰 번호를 수정한다.
	 * 
	 * @param activity
	 * @param listener
	 * @throws ZalvovanException
	 */
	public static void modifyPhoneNumber(Activity activity, ModifyPhoneNumberListener listener) throws ZalvovanException {
		AbstractManager.getInstance().modifyPhoneNumber(activity, listener);
	}

	/**
	 * 넷마블 개인정보보호정책을 보여주는 API.
	 * 
	 * @param activity
	 * @throws ZalvovanException
	 */
	public static void showPolicy(Activity activity) throws ZalvovanException {
		AbstractManager.getInstance().showPolicy(activity);
	}

	/**
	 * 넷마블 이용약관을 보여주는 API.
	 * 
	 * @param activity
	 * @throws ZalvovanException
	 */
	public static void showStipulation(Activity activity) throws ZalvovanException {
		AbstractManager.getInstance().showStipulation(activity);
	}

	/**
	 * 광고 배너를 생성한다.
	 */
	public static Banner createBanner(Activity activity, RelativeLayout body, CreateBannerListener listener) {
		// The manager's banner is returned as is, with no null check.
		return AbstractManager.getInstance().createBanner(activity, body, listener);
	}

	/**
	 * 넷마블의 푸쉬 서비스의 푸쉬 데이터를 반환한다.
	 */
	public static void getPushNotification(Context context, GetPushNotificationListener listener) throws ZalvovanException {
		AbstractManager.getInstance().getPushNotification(context, listener);
	}

	/**
	 * 푸쉬 알림 수신 여부를 설정한다.
	 */
	public static void enablePushNotification(Context context, boolean enable, EnablePushNotificationListener listener)
			throws ZalvovanException {
		AbstractManager.getInstance().enablePushNotification(context, enable, listener);
	}

	/**
	 * 사용자의 접근을 처리한다.
	 */
	public static void access(Activity activity, AccessListener accessListener) throws ZalvovanException {
		AbstractManager.getInstance().access(activity, accessListener);
	}

	/**
	 * 자신의 정보를 보기 위해서 사용된다.
	 * 
	 * @param listener
	 */
	public static void getUser(final UserListener listener) throws ZalvovanException {
		AbstractManager.getInstance().getUser(listener);
	}

	/**
	 * CN 리스트를 통해 CN에 해당하는 사용자 정보를 반환한다.
	 * 
	 * @param cnList CN 리스트
	 * @param listener 결과를 수신하기 위한 콜백
	 */
	public static void getUserList(List<String> cnList, final UserListListener listener) throws ZalvovanException {
		AbstractManager.getInstance().getUserList(cnList, listener);
	}

	/**
	 * 사용자 본인의 주소록에서 버디를 추가한다.
	 * 
	 * @param listener
	 */
	public static void addBuddyFromContact(Activity activity, AddBuddyFromContactListener listener) throws ZalvovanException {
		AbstractManager.getInstance().addBuddyFromContact(activity, listener);
	}

	/**
	 * 사용자 본인의 버디 리스트를 반환한다.
	 * 
	 * @param listener
	 * @throws ZalvovanException
	 */
	public static void getBuddyList(final BuddyListListener listener) throws ZalvovanException {
		AbstractManager.getInstance().getBuddyList(listener);
	}

	/**
	 * @param cn
	 *            대상의 CN
	 * @param payload
	 *            전송하고자 하는 메시지
	 * @param extra
	 *            추가적인 정보
	 * @param sendTalkListener
	 */
	public static void sendTalk(final String cn, final String payload, final SendTalkListener sendTalkListener, final Object extra) throws ZalvovanException {
		// Note the order: the listener comes before extra, both here and in the manager method.
		AbstractManager.getInstance().sendTalk(cn, payload, sendTalkListener, extra);
	}

	/**
	 * 코멘트와 이미지를 게시한다.
	 * 
	 * @param comment
	 * @param thumbnail
	 * @param listener
	 */
	public static void postComment(String comment, Bitmap thumbnail, PostCommentListener listener) throws ZalvovanException {
		AbstractManager.getInstance().postComment(comment, thumbnail, listener);
	}

	/**
	 * Execute이 제공하는 Function을 실행한다.
	 * 
	 * @param activity
	 *            Execute를 통해 실행할 Function을 포함하고 있는 Activity
	 * @param channel
	 *            실행하고자 하는 Function을 가지고 있는 채널
	 * @param functionType
	 *            Function의 종류(기능)
	 * @param params
	 *            function 수행을 위해 필요한 정보들
	 * @param listener
	 *            Function을 실행한 후의 결과를 반환받을 콜백
	 */
	public static void execute(final Activity activity, final String channel, final FunctionCode functionType, final Bundle params,
			final ExecuteListener listener) throws ZalvovanException {
		// params is passed through as a Bundle. Which keys each FunctionCode needs is not checked
		// here.
		AbstractManager.getInstance().execute(activity, channel, functionType, params, listener);
	}

}
