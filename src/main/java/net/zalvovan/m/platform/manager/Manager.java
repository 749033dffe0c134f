/*
 * Acts as the platform's central manager: it loads configuration, starts the sign, push, network
 * and dashboard components and routes requests to them. Setup reads an XML resource or a map,
 * fetches remote constants through GMC2Controller, copies required URLs into the environment and
 * runs the static initialize, which sets state to InitComplete. Sign-in or sign-up sets SignIn and
 * a zero access response sets AccessComplete, which most profile, buddy and comment requests
 * demand. Static helpers reach the fields through getInstance(Manager.class), attach the sign
 * component's cookies to network requests, and report synchronous failure as false plus a
 * last-error code.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.exception.ZalvovanIllegalStateException;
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
import net.zalvovan.m.platform.banner.BannerFactory;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.model.ModelFactory;
import net.zalvovan.m.platform.network.MyProfileActivity;
import net.zalvovan.m.platform.network.Network;
import net.zalvovan.m.platform.network.callback.OnAccessCallback;
import net.zalvovan.m.platform.network.callback.OnAddBlockBuddyCallback;
import net.zalvovan.m.platform.network.callback.OnAddBuddyCallback;
import net.zalvovan.m.platform.network.callback.OnAddGameCommentCallback;
import net.zalvovan.m.platform.network.callback.OnAddGroupCallback;
import net.zalvovan.m.platform.network.callback.OnGetAllGroupNewTalkNumCallback;
import net.zalvovan.m.platform.network.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.platform.network.callback.OnGetBuddyExtendListCallback;
import net.zalvovan.m.platform.network.callback.OnGetBuddyListCallback;
import net.zalvovan.m.platform.network.callback.OnGetBuddyNumByGameCallback;
import net.zalvovan.m.platform.network.callback.OnGetBuddyNumCallback;
import net.zalvovan.m.platform.network.callback.OnGetFixedGroupListCallback;
import net.zalvovan.m.platform.network.callback.OnGetGameCommentListCallback;
import net.zalvovan.m.platform.network.callback.OnGetGameMasterListCallback;
import net.zalvovan.m.platform.network.callback.OnGetGamePlayHistoryListCallback;
import net.zalvovan.m.platform.network.callback.OnGetGroupListCallback;
import net.zalvovan.m.platform.network.callback.OnGetGroupNewTalkNumCallback;
import net.zalvovan.m.platform.network.callback.OnGetGroupProfileCallback;
import net.zalvovan.m.platform.network.callback.OnGetGroupProfileListCallback;
import net.zalvovan.m.platform.network.callback.OnGetGroupTalkListCallback;
import net.zalvovan.m.platform.network.callback.OnGetProfileCallback;
import net.zalvovan.m.platform.network.callback.OnGetProfileListByCNListCallback;
import net.zalvovan.m.platform.network.callback.OnGetProfileListByMobileNumbersCallback;
import net.zalvovan.m.platform.network.callback.OnGetProfileListByNickNameCallback;
import net.zalvovan.m.platform.network.callback.OnGetRecentGamePlayHistoryCallback;
import net.zalvovan.m.platform.network.callback.OnGetReverseBuddyExtendListCallback;
import net.zalvovan.m.platform.network.callback.OnGetReverseBuddyListCallback;
import net.zalvovan.m.platform.network.callback.OnGetTalkGroupNoReadCountListCallback;
import net.zalvovan.m.platform.network.callback.OnGetUserCallback;
import net.zalvovan.m.platform.network.callback.OnGetUserListCallback;
import net.zalvovan.m.platform.network.callback.OnInviteGroupCallback;
import net.zalvovan.m.platform.network.callback.OnRemoveAllGroupCallback;
import net.zalvovan.m.platform.network.callback.OnRemoveBlockBuddyCallback;
import net.zalvovan.m.platform.network.callback.OnRemoveBuddyCallback;
import net.zalvovan.m.platform.network.callback.OnRemoveFixedGroupCallback;
import net.zalvovan.m.platform.network.callback.OnRemoveGameCommentCallback;
import net.zalvovan.m.platform.network.callback.OnRemoveGroupCallback;
import net.zalvovan.m.platform.network.callback.OnRemoveGroupTalkCallback;
import net.zalvovan.m.platform.network.callback.OnSendGroupTalkCallback;
import net.zalvovan.m.platform.network.callback.OnUpdateGroupProfileCallback;
import net.zalvovan.m.platform.network.callback.OnUpdateProfileCallback;
import net.zalvovan.m.platform.network.data.buddy.BlockBuddy;
import net.zalvovan.m.platform.network.data.buddy.BlockBuddyList;
import net.zalvovan.m.platform.network.data.buddy.Buddy;
import net.zalvovan.m.platform.network.data.buddy.BuddyList;
import net.zalvovan.m.platform.network.data.profile.Profile;
import net.zalvovan.m.platform.network.data.profile.ProfileList;
import net.zalvovan.m.push.Push;
import net.zalvovan.m.push.PushFactory;
import net.zalvovan.m.push.listener.GetRegistedDataListener;
import net.zalvovan.m.push.listener.UpdatePushListener;
import net.zalvovan.m.sign.Sign;
import net.zalvovan.m.sign.SignFactory;
import net.zalvovan.m.sign.model.ChannelData;

import org.json.JSONObject;

/**
 * Most public methods check arguments and state first and throw Zalvovan exceptions. The static
 * helpers below never throw: they return false and record a code with the network Error class, and
 * the public callers read Error.getLastError() right after a false return to choose what to throw
 * or report.
 */
public class Manager extends AbstractManager {
	
	/**
	 * Sent as the version field of the SettingConfig that getGMC2 builds for the GMC2 request,
	 * next to the environment's channel, locale and zone.
	 */
	public static final String VERSION = "1.0.0";
	/**
	 * Request code that the static access passes to startActivityForResult when it opens
	 * MyProfileActivity, and that onActivityResult matches to recognise the returning page; both
	 * sides must use this one constant.
	 */
	private static final int REQUEST_MY_PROFILE = 4097;
	
	/**
	 * Kept static so that onActivityResult can still reach the caller after the detour through
	 * MyProfileActivity. Each static access call overwrites it, and the response always goes to
	 * the callback stored last.
	 */
	private static OnAccessCallback accessCallback = null;
	
	private boolean isGCMRegist = false;
	/**
	 * Built by getGMC2 from the environment's channel, locale and zone before the GMC2 request
	 * starts. The static initialize later hands platform.settingConfig to the sign and push
	 * components, so it must already be set when that runs.
	 */
	private SettingConfig settingConfig = null;
	/**
	 * Replaced with a fresh Environment at the start of each public initialize and assigned again
	 * by the static initialize; createBanner and execute read it here, while getGameCode and
	 * getEnvironment read it through getInstance.
	 */
	private Environment environment = null;
	/**
	 * Created by the static initialize when null and set back to null by destroy. Most public
	 * methods throw ZalvovanIllegalStateException, and most static helpers return false with
	 * MP_ERROR_INVALID_STATE, while it is null.
	 */
	private Network network = null;				// Network 패키지
	/**
	 * Created once by the static initialize and reused by later attempts until destroy clears it.
	 * It supplies the cookies that the helpers attach to network requests, as well as the CN,
	 * server data and channel data.
	 */
	private Sign sign = null;					// Sign 패키지
	/**
	 * Stays null unless the application meta-data in the manifest names a push class. While null,
	 * the push helpers return false with MP_ERROR_INVALID_STATE, so the push update posted after
	 * sign-in or sign-out has no effect.
	 */
	private Push push = null;
	/**
	 * Assigned in the static initialize only after the network component has started, and state
	 * becomes InitComplete only after this dashboard's own initialize succeeds; destroy sets it
	 * back to null.
	 */
	private IDashboard dashboard = null;
	private int runningActivityNumber = 0;
	
	/**
	 * Transitions: the static initialize sets InitComplete, a successful persistedSignIn, signIn
	 * or signUp sets SignIn, a zero response to the static access sets AccessComplete, and destroy
	 * returns to None. signUp sets SignIn without checking the prior state, and sign-out does not
	 * change the state at all.
	 */
	public class State {
		public static final int None = 0;				// 기본 상태
		public static final int InitComplete = 1; 		// Manager.initialize() 성공 후 상태
		public static final int SignIn = 2;				// Manager.signIn() 성공 후 상태
		public static final int AccessComplete = 3;		// Manager.access() 성공 후 상태
	}
	
	private int state = State.None;					// 현재 플랫폼의 상태 값
	
	/**
	 * Checks every required key before writing anything, so a map missing any one of them returns
	 * false and leaves desEnvironment untouched. For example, a map lacking only faq_url returns
	 * false at that check, and none of the setters further down run.
	 */
	private boolean setEnvironment(Environment desEnvironment, Map<String, String> consts) {
		String imageUploadServerUrl = consts.get("image_upload_server_url"); 
		if (imageUploadServerUrl == null)
			return false;
		String zalvovanCharacterUrl = consts.get("zalvovan_character_url");
		if (zalvovanCharacterUrl == null)
			return false;
		String zalvovanMobileUrl = consts.get("zalvovan_mobile_url");
		if (zalvovanMobileUrl == null)
			return false;
		String smartPhoneGameListUrl = consts.get("smart_phone_game_list_url");
		if (smartPhoneGameListUrl == null)
			return false;
		String smartPhoneGameUrl = consts.get("smart_phone_game_url");
		if (smartPhoneGameUrl == null)
			return false;
		String noticeUrl = consts.get("notice_url");
		if (noticeUrl == null)
			return false;
		String FAQUrl = consts.get("faq_url");
		if (FAQUrl == null)
			return false;
		String policyUrl = consts.get("policy_url");
		if (policyUrl == null)
			return false;
		String stipulationUrl = consts.get("stipulation_url");
		if (stipulationUrl == null)
			return false;
		String findIdUrl = consts.get("find_id_url");
		if (findIdUrl == null)
			return false;
		String findPasswordUrl = consts.get("find_password_url");
		if (findPasswordUrl == null)
			return false;
		String signUpUrl = consts.get("sign_up_url");
		if (signUpUrl == null)
			return false;
		String modifyPasswordUrl = consts.get("modify_password_url");
		if (modifyPasswordUrl == null)
			return false;
		String modifyPhoneNumberUrl = consts.get("modify_phone_number_url");
		if (modifyPhoneNumberUrl == null)
			return false;
		
		String profileUrl = consts.get("profile_url");
		if (profileUrl == null)
			return false;
		String communityUrl = consts.get("community_url");
		if (communityUrl == null)
			return false;
		String gameInfoUrl = consts.get("game_info_url");
		if (gameInfoUrl == null)
			return false;
		String signInUrl = consts.get("signin_url");
		if (signInUrl == null)
			return false;
		String channelSignInUrl = consts.get("channel_signin_url");
		if (channelSignInUrl == null)
			return false;
		String channelAuthUrl = consts.get("channel_auth_url");
		if (channelAuthUrl == null)
			return false;
		String bannerUrl = consts.get("banner_url");
		if (bannerUrl == null)
			return false;
		String pushUrl = consts.get("push_url");
		if (pushUrl == null)
			return false;
		// These two keys are checked with containsKey rather than get, so a key present but mapped
		// to null passes here, while any key above mapped to null fails the check.
		if (!consts.containsKey("set_profile_url"))
			return false;
		if (!consts.containsKey("set_profile_complete_url"))
			return false;
		
		// Reached only when every check passed: the dashboard environment receives its page URLs
		// through setters.
		desEnvironment.dashboardEnvironment.setImageUploadServerUrl(imageUploadServerUrl);
		desEnvironment.dashboardEnvironment.setZalvovanCharacterUrl(zalvovanCharacterUrl);
		desEnvironment.dashboardEnvironment.setZalvovanMobileUrl(zalvovanMobileUrl);
		desEnvironment.dashboardEnvironment.setSmartPhoneGameListUrl(smartPhoneGameListUrl);
		desEnvironment.dashboardEnvironment.setSmartPhoneGameUrl(smartPhoneGameUrl);
		desEnvironment.dashboardEnvironment.setNoticeUrl(noticeUrl);
		desEnvironment.dashboardEnvironment.setFAQUrl(FAQUrl);
		desEnvironment.dashboardEnvironment.setPolicyUrl(policyUrl);
		desEnvironment.dashboardEnvironment.setStipulationUrl(stipulationUrl);
		desEnvironment.dashboardEnvironment.setFindIdUrl(findIdUrl);
		desEnvironment.dashboardEnvironment.setFindPasswordUrl(findPasswordUrl);
		desEnvironment.dashboardEnvironment.setSignUpUrl(signUpUrl);
		desEnvironment.dashboardEnvironment.setModifyPasswordUrl(modifyPasswordUrl);
		desEnvironment.dashboardEnvironment.setModifyPhoneNumberUrl(modifyPhoneNumberUrl);
		
		// The network environment receives the profile, community, game info and channel auth URLs
		// as plain field assignments.
		desEnvironment.networkEnvironment.profileUrl = profileUrl;
		desEnvironment.networkEnvironment.communityUrl = communityUrl;
		desEnvironment.networkEnvironment.gameInfoUrl = gameInfoUrl;
		desEnvironment.networkEnvironment.channelAuthUrl = channelAuthUrl;
		
		return true;
	}
	
	/**
	 * Fetches remote constants and finishes setup inside the callback: the constants fill the
	 * environment through setEnvironment, then the static initialize starts the components. The
	 * listener gets one result, code 0 with the GMC2 message on success, or 65537 with the text of
	 * the string resource nm_cannot_loading_and_retry when the fetch fails, a key is missing or a
	 * component fails to start.
	 */
	private void getGMC2(final Activity activity, final Environment environment, final InitializeListener listener) {
		// Resolved before the request is sent, so every failure path in the callback only has to
		// look up this string through activity.getString.
		final int errorResId = Resources.getResIdByName(activity, "string", "nm_cannot_loading_and_retry");
				
		OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {
			public void onGetGMC2(Result result, Map<String, String> consts) {
				net.zalvovan.m.platform.api.Result initResult = null;
				// The do-while(false) forms a block that each failing step leaves with break, so
				// exactly one result reaches the listener call after the loop.
				do {
					if (result.isSuccess() == false) {
						initResult = new net.zalvovan.m.platform.api.Result(
								65537, activity.getString(errorResId));
						break;
					}
					
					// The URLs must be in place before the components start, because the static
					// initialize passes environment.networkEnvironment and
					// environment.dashboardEnvironment to them.
					boolean res = setEnvironment(environment, consts);
					if (res == false) {
						initResult = new net.zalvovan.m.platform.api.Result(
								65537, activity.getString(errorResId));
						break;
					}
					
					// A new Dashboard is passed on each attempt. The static initialize only acts
					// while state is None, so after an earlier successful setup it returns true
					// without replacing any component.
					res = initialize(activity, environment, new Dashboard());
					if (res == false) {
						initResult = new net.zalvovan.m.platform.api.Result(
								65537, activity.getString(errorResId));
						break;
					}
					
					// Success keeps the GMC2 result's message instead of the resource text used
					// for failures.
					initResult = new net.zalvovan.m.platform.api.Result(0, result.getMessage());
				} while (false);
				
				// Called once per GMC2 response, whichever branch set initResult.
				listener.onInitialized(initResult);
			}
		};
	
		// settingConfig has to be assigned here, before the fetch, since the static initialize
		// reads platform.settingConfig when it creates the sign and push components inside the
		// callback.
		settingConfig = new SettingConfig(environment.channel, environment.locale, VERSION, environment.zone);
		// The network environment carries the same config object, so network requests see the same
		// channel, locale, version and zone as the GMC2 request.
		environment.networkEnvironment.config = settingConfig;

		GMC2Controller controller = new GMC2Controller();
		// Every setup outcome past this point reaches the caller only through getGMC2Listener,
		// never as a return value or exception.
		controller.getGMC2(activity, settingConfig, getGMC2Listener);		
	}
	
	/**
	 * Loads configuration from an XML resource and then continues through getGMC2. A parse failure
	 * throws ZalvovanException before any request is made and the listener is never called;
	 * otherwise success and failure arrive only through the listener.
	 */
	@Override
	public void initialize(final Activity activity, int environmentResourceId, final InitializeListener listener) throws ZalvovanException {
		XmlResourceParser xmlParser = activity.getResources().getXml(environmentResourceId);

		// Every call starts from a fresh Environment with new dashboard and network parts, so no
		// value from an earlier initialize carries over into this one.
		environment = new Environment();
		net.zalvovan.m.platform.dashboard.Environment dashboardEnvironment = new net.zalvovan.m.platform.dashboard.Environment();
		net.zalvovan.m.platform.network.Environment networkEnvironment = new net.zalvovan.m.platform.network.Environment();
		environment.setDashboardEnvironment(dashboardEnvironment);
		environment.setNetworkEnvironment(networkEnvironment);
		
		
		try {
		    // loadXml fills both environment parts from the parser; any exception it raises,
		    // checked or not, ends up as the single ZalvovanException thrown below.
		    environment.loadXml(xmlParser);
		} catch (Exception e) {
			// The stack trace is printed only when dashboard logging is on. The caller always gets
			// the same generic ZalvovanException.
			if (dashboardEnvironment.isLogging()) e.printStackTrace();
			throw new ZalvovanException("Wrong Configuration XML File");
		} finally {
			// The parser is closed whether parsing succeeded or threw.
			xmlParser.close();
		}
		
		// Reached only after a successful parse; from here on every outcome goes to the listener.
		getGMC2(activity, environment, listener);
	}
	
	/**
	 * Same flow as the XML variant, with the values coming from a map instead of a parsed
	 * resource.
	 */
	@Override
	public void initialize(final Activity activity, Map<String, Object> environmentMap, final InitializeListener listener) throws ZalvovanException {
		environment = new Environment();
		net.zalvovan.m.platform.dashboard.Environment dashboardEnvironment = new net.zalvovan.m.platform.dashboard.Environment();
		net.zalvovan.m.platform.network.Environment networkEnvironment = new net.zalvovan.m.platform.network.Environment();
		environment.setDashboardEnvironment(dashboardEnvironment);
		environment.setNetworkEnvironment(networkEnvironment);
				
		environment.load(environmentMap);
		
		// The map has been loaded into the fresh environment before GMC2 is fetched, so its
		// channel, locale and zone are ready when getGMC2 builds SettingConfig.
		getGMC2(activity, environment, listener);
	}

	@Override
	public void activateSession() {
	}

	@Override
	public void deactivateSession() {
	}	
	
	/**
	 * Tears down the components of the Manager that getInstance(Manager.class) returns. Each
	 * present component is destroyed before its field is cleared, and state returns to None, so
	 * any later use must run the whole initialize path again. Exceptions are printed and
	 * swallowed, so the caller gets no signal of failure.
	 */
	@Override
	public void destroy(Context context) {
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network != null)
				platform.network.destroy();
			if (platform.sign != null) 
				platform.sign.destroy(context);
			if (platform.push != null) 
				platform.push.destroy(context);
			platform.network = null;
			platform.dashboard = null;
			platform.sign = null;
			platform.push = null;
			
			// With state None, every call gated on InitComplete or later fails until initialize
			// succeeds again.
			platform.state = State.None;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Every activity result is passed to the sign component first, whatever its request code; only
	 * a result carrying REQUEST_MY_PROFILE is handled further here.
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (sign != null) {
			sign.onActivityResult(activity, requestCode, resultCode, data);
		}
		// The profile setup page opened by the static access returns here when it finishes.
		if (requestCode == REQUEST_MY_PROFILE) {
			switch (resultCode) {
			case MyProfileActivity.MY_PROFILE_FINISHED_OK:
				// A finished profile setup re-runs access with the stored callback, so the
				// original caller receives the response of the repeated access rather than
				// anything from the page. If the server again reports no profile, the page opens
				// once more.
				access(activity, accessCallback);
				break;
			case MyProfileActivity.MY_PROFILE_FINISHED_FAIL:
				// A failed setup reports 65537 to the stored callback together with the current
				// CN, which getCn returns only in SignIn or AccessComplete state, and no nickname.
				accessCallback.onReceive(65537, getCn(), null);
				break;
			default:
				// Any other result code is forwarded unchanged as the response code, with the
				// current CN and no nickname.
				accessCallback.onReceive(resultCode, getCn(), null);
				break;
			}
		}	
	}

	/**
	 * Opens the dashboard of the DEFAULT type with no parameters; every check happens in the
	 * three-argument form.
	 */
	@Override
	public void openDashboard(Activity gameActivity) throws ZalvovanException {
		openDashboard(gameActivity, MobilePlatform.DashboardType.DEFAULT);
	}

	/**
	 * Same as the single-argument form with a caller-chosen type, still with a null parameter map.
	 */
	@Override
	public void openDashboard(Activity gameActivity, MobilePlatform.DashboardType type) throws ZalvovanException {		
		openDashboard(gameActivity, type, null);
	}	
	
	/**
	 * Needs the network component and AccessComplete state, then a non-null activity, checked in
	 * that order. The null parameter map from the shorter overloads is passed on to the dashboard
	 * as is.
	 */
	@Override
	public void openDashboard(Activity gameActivity, MobilePlatform.DashboardType type, Map<String, String> params) throws ZalvovanException {
		if (network == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		if (State.AccessComplete != state)
			throw new ZalvovanIllegalStateException("Invalid State");	
		if (gameActivity == null)
			throw new ZalvovanNullPointerException("gameActivity is Null");
		
		dashboard.openDashboard(gameActivity, type, params);
	}
	
	
	/**
	 * Returns false before setup, when no sign component exists; after that the sign component
	 * decides.
	 */
	@Override
	public boolean isSigned(Activity activity) {
		return (sign == null)? false:sign.isSigned(activity);
	}
	
	/**
	 * Signs in again from data the sign component keeps, through autoSignIn. Unlike signIn,
	 * success does not post a push update. It needs a sign component and any state past None; the
	 * listener receives the sign result's code and message, the CN, and on success the server data
	 * and channel data as JSON.
	 */
	@Override
	public void persistedSignIn(final Activity activity, final SignInListener listener) throws ZalvovanException {
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		// State None means setup has not completed or destroy has run, even if a sign component
		// was left from a failed attempt.
		if (state == State.None) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}	
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		net.zalvovan.m.sign.listener.SignInListener signInListener = new net.zalvovan.m.sign.listener.SignInListener() {
			public void onSignIn(Result result) {
				// The sign result's response code and message are copied unchanged; no sign-in
				// path remaps them to 65537.
				net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
				if (result.isSuccess()) {
					// State is set before the listener runs, so code inside onSignIn can already
					// call getCn or access, which both require SignIn or later.
					state = State.SignIn;
					JSONObject serverData = sign.getServerData();
					ChannelData channelData = sign.getChannelData();
					JSONObject channelDataJSON = null;
					// Channel data can be absent; the listener then receives null in its place.
					if (channelData != null) {
						channelDataJSON = channelData.toJSONObject();	
					}
					listener.onSignIn(signInResult, sign.getCn(), serverData, channelDataJSON);
				} else {
					// On failure the listener still gets whatever CN the sign component holds, but
					// null server and channel data.
					listener.onSignIn(signInResult, sign.getCn(), null, null);
				}
			}
		};
		sign.autoSignIn(activity, signInListener);
	}

	/**
	 * Interactive sign-in with the same checks as persistedSignIn. Success sets SignIn and
	 * notifies the listener, and then posts a push update carrying the new session cookies to the
	 * UI thread; the result of that update is discarded.
	 */
	@Override
	public void signIn(final Activity activity, final SignInListener listener) throws ZalvovanException {
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (state == State.None) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}	
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		net.zalvovan.m.sign.listener.SignInListener signInListener = new net.zalvovan.m.sign.listener.SignInListener() {
			public void onSignIn(Result result) {
				net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
				if (result.isSuccess()) {
					state = State.SignIn;
					JSONObject serverData = sign.getServerData();
					ChannelData channelData = sign.getChannelData();
					JSONObject channelDataJSON = null;
					if (channelData != null) {
						channelDataJSON = channelData.toJSONObject();	
					}
					listener.onSignIn(signInResult, sign.getCn(), serverData, channelDataJSON);
					// The push update is queued after the listener has returned. With no push
					// component, pushUpdate only records MP_ERROR_INVALID_STATE and returns false,
					// which nothing here reads.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A null pushAllowFlag and a null registrationId are passed, so the
							// cookie list is the only value this update supplies.
							pushUpdate(activity, getCookie(), null, null, new UpdatePushListener() {
								@Override
								public void onUpdated(Result result) {
								}
							});
						}
					});
				} else {
					listener.onSignIn(signInResult, sign.getCn(), null, null);
				}
			}
		};
		sign.signIn(activity, signInListener);
	}	
	
	/**
	 * Same as the two-argument signIn, except the sign component is asked to use the channel named
	 * by channelCode.
	 */
	@Override
	public void signIn(String channelCode, final Activity activity, final SignInListener listener) throws ZalvovanException {
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (state == State.None) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}	
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		net.zalvovan.m.sign.listener.SignInListener signInListener = new net.zalvovan.m.sign.listener.SignInListener() {
			public void onSignIn(Result result) {
				net.zalvovan.m.platform.api.Result signInResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
				if (result.isSuccess()) {
					state = State.SignIn;
					JSONObject serverData = sign.getServerData();
					ChannelData channelData = sign.getChannelData();
					JSONObject channelDataJSON = null;
					if (channelData != null) {
						channelDataJSON = channelData.toJSONObject();	
					}
					listener.onSignIn(signInResult, sign.getCn(), serverData, channelDataJSON);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pushUpdate(activity, getCookie(), null, null, new UpdatePushListener() {
								@Override
								public void onUpdated(Result result) {
								}
							});
						}
					});					
				} else {
					listener.onSignIn(signInResult, sign.getCn(), null, null);
				}
			}
		};
		sign.signIn(channelCode, activity, signInListener);	
	}

	/**
	 * Signs out through the static signOut. When the sign component reports back, a push update
	 * with a null cookie is posted to the UI thread first, and then the listener is notified.
	 */
	@Override
	public void signOut(final Activity activity, final SignOutListener listener) throws ZalvovanException {
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		net.zalvovan.m.sign.listener.SignOutListener signOutListener = new net.zalvovan.m.sign.listener.SignOutListener() {
			public void onSignOut(Result result) {
				// A null cookie list is sent here, unlike the update after sign-in, which sends
				// the session cookies.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pushUpdate(activity, null, null, null, new UpdatePushListener() {
							@Override
							public void onUpdated(Result result) {
							}
						});
					}
				});	
				
				// The sign result's code and message are passed through unchanged; state is not
				// touched on any outcome.
				net.zalvovan.m.platform.api.Result signOutResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
				listener.onSignOut(signOutResult);
			}
		};
		// A false return means the request never reached the sign component, and the last-error
		// code recorded by the static signOut chooses the exception.
		boolean res = signOut(activity, signOutListener);
		if (res == false) {
			// The last error code picks the exception type: 4865 gives
			// ZalvovanNullPointerException, 4609 gives ZalvovanIllegalStateException, and any
			// other code gives the generic ZalvovanException. getUser, getUserList and
			// getBuddyList use the same mapping.
			int lastErrorCode = net.zalvovan.m.platform.network.Error.getLastError();
			if (net.zalvovan.m.platform.network.Error.MP_ERROR_NULL_PARAM == lastErrorCode) {
				throw new ZalvovanNullPointerException("Null Pointer Exception");
			} else if (net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE == lastErrorCode) {
				throw new ZalvovanIllegalStateException("Invalid State");
			} else {
				throw new ZalvovanException("Unknown System Error");
			}		
		}
	}	
	
	/**
	 * Sign-up through the sign component. Success counts as signed in: state becomes SignIn, the
	 * listener receives the CN and server data, and a push update with the new cookies is posted
	 * as after signIn. Unlike sign-in, the listener gets no channel data and no state is required
	 * beyond the sign component existing.
	 */
	@Override
	public void signUp(final Activity activity, final SignUpListener listener) throws ZalvovanException {
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		net.zalvovan.m.sign.listener.SignUpListener signUpListener = new net.zalvovan.m.sign.listener.SignUpListener() {
			public void onSignUp(Result result) {
				net.zalvovan.m.platform.api.Result signUpResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
				if (result.isSuccess()) {
					state = State.SignIn;
					JSONObject serverData = sign.getServerData();
					listener.onSignUp(signUpResult, sign.getCn(), serverData);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pushUpdate(activity, getCookie(), null, null, new UpdatePushListener() {
								@Override
								public void onUpdated(Result result) {
								}
							});
						}
					});						
				} else {
					listener.onSignUp(signUpResult, sign.getCn(), null);
				}							
			}
		};
		sign.signUp(activity, signUpListener);
	}
	
	/**
	 * Reports code 81921 with a fixed message straight to the listener on the calling thread;
	 * activity is not used and no component is contacted.
	 */
	@Override
	public void withdraw(final Activity activity, final WithdrawListener listener) throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		net.zalvovan.m.platform.api.Result withdrawResult = new net.zalvovan.m.platform.api.Result(81921, "Do not supported method in this version.");
		listener.onWithdraw(withdrawResult);
		
	}
	
	/**
	 * Wraps the sign component's modifyId flow and hands its code and message to the email
	 * listener. The listener is checked before the sign component, so a null listener gives
	 * ZalvovanNullPointerException even before setup; activity is not checked here.
	 */
	@Override
	public void modifyEmail(Activity activity, final ModifyEmailListener listener) throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		net.zalvovan.m.sign.listener.ModifyIdListener modifyIdListener = new net.zalvovan.m.sign.listener.ModifyIdListener() {
			public void onModified(Result result) {
				net.zalvovan.m.platform.api.Result modifyEmailResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
				listener.onModified(modifyEmailResult);
			}
		};
		sign.modifyId(activity, modifyIdListener);
	}
	
	
	/**
	 * Same pattern as modifyEmail for the password flow: a null listener is rejected first, then a
	 * missing sign component, then the sign result is copied into a platform Result.
	 */
	@Override
	public void modifyPassword(Activity activity, final ModifyPasswordListener listener) throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		net.zalvovan.m.sign.listener.ModifyPasswordListener modifyPasswordListener = new net.zalvovan.m.sign.listener.ModifyPasswordListener() {
			public void onModified(Result result) {
				net.zalvovan.m.platform.api.Result modifyPasswordResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
				listener.onModified(modifyPasswordResult);
			}
		};
		sign.modifyPassword(activity, modifyPasswordListener);
	}
		
	/**
	 * Same pattern as modifyEmail for the phone number flow, with the sign component's result
	 * copied unchanged.
	 */
	@Override
	public void modifyPhoneNumber(Activity activity, final ModifyPhoneNumberListener listener) throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		net.zalvovan.m.sign.listener.ModifyPhoneNumberListener modifyPhoneNumberListener = new net.zalvovan.m.sign.listener.ModifyPhoneNumberListener() {
			public void onModified(Result result) {
				net.zalvovan.m.platform.api.Result modifyPhoneNumberResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
				listener.onModified(modifyPhoneNumberResult);
			}
		};
		sign.modifyPhoneNumber(activity, modifyPhoneNumberListener);
	}
	
	/**
	 * Shows the policy page through the sign component; needs a non-null activity and an existing
	 * sign component, but no particular state.
	 */
	@Override
	public void showPolicy(Activity activity) throws ZalvovanException {
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		sign.showPolicy(activity);
	}
	
	/**
	 * Same checks as showPolicy, for the stipulation page.
	 */
	@Override
	public void showStipulation(Activity activity) throws ZalvovanException {
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		sign.showStipulation(activity);
	}
	
	/**
	 * Fails softly instead of throwing: with no environment the listener gets 86017 and null is
	 * returned, so callers must handle a null Banner, and the listener must be non-null for that
	 * path. Once an environment exists, the factory builds the banner in any state.
	 */
	@Override
	public Banner createBanner(Activity activity, RelativeLayout layout, CreateBannerListener listener) {
		Banner banner = null;
	
		if (environment == null) {
            listener.onCreate(new net.zalvovan.m.platform.api.Result(86017, "environment is null"));
            return banner;
        }
		
		banner = BannerFactory.createBanner(activity, layout, listener);	
		return banner;
	}
	
	/**
	 * Needs the network component, a listener and a CN, which getCn returns only in SignIn or
	 * AccessComplete state. The static access sends the request, and this wrapper turns its
	 * numeric response into a Result for the listener.
	 */
	@Override
	public void access(final Activity activity, final AccessListener listener) throws ZalvovanException {
		if (network == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		if (listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		if (getCn() == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		// The inner callback may fire only after MyProfileActivity finishes, because the static
		// access can detour to that page before answering.
		access(activity, new OnAccessCallback() {
			@Override
			public void onReceive(int responseCode, String cn, String nickName) {
				int resultCode = responseCode;
				// Any nonzero response collapses to 65537, while the message keeps the raw number.
				// For example, a response of 0 gives Result(0, "0"), and a response of 7 gives
				// Result(65537, "7").
				if (responseCode != 0)
					resultCode = 65537;
				net.zalvovan.m.platform.api.Result accessResult = new net.zalvovan.m.platform.api.Result(resultCode, Integer.toString(responseCode));
				listener.onAccess(accessResult);
			}
		});
	}
	
	/**
	 * Fetches the signed-in user's own profile and converts it to the public User model. Needs
	 * network, listener and AccessComplete. A false return from getProfile becomes an exception
	 * through the last-error mapping; every other outcome arrives through the listener.
	 */
	@Override
	public void getUser(final UserListener listener) throws ZalvovanException {
		if (network == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}	
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		if (State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		// AccessComplete can only follow a successful access, which required a CN, so getCn
		// returns the signed-in CN here.
		final String cn = getCn();
		
		OnGetProfileCallback callback = new OnGetProfileCallback() {
			public void onReceive(int responseCode, Profile profile) {
				// Only response 0 builds a User; every other code takes the error branch and
				// delivers a null user.
				if (responseCode == 0) {
					net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(
							0, Integer.toString(responseCode));
					// Profile fields map one to one: introduceText to introductryText, nickname to
					// nickname, and profileImage to the profile image URL.
					net.zalvovan.m.platform.api.model.User user = ModelFactory.createUser();
					user.setCn(profile.cn);
					user.setProfile(ModelFactory.createProfile());
					user.getProfile().setIntroductryText(profile.introduceText);
					user.getProfile().setNickName(profile.nickname);
					user.getProfile().setProfileImageUrl(profile.profileImage);
					listener.onReceiveUser(result, user);
				} else {
					// An HTTP error from the network layer becomes 69633 and any other failure
					// 65537; the raw code is kept as the message.
					int resultCode = (net.zalvovan.m.platform.network.Error.MP_ERROR_HTTP_ERROR == responseCode)? 69633:65537;
					net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(resultCode, Integer.toString(responseCode));
					listener.onReceiveUser(result, null);
				}
			}
		};
		boolean res = getProfile(cn, callback);
		if (res == false) {
			int lastErrorCode = net.zalvovan.m.platform.network.Error.getLastError();
			if (net.zalvovan.m.platform.network.Error.MP_ERROR_NULL_PARAM == lastErrorCode) {
				throw new ZalvovanNullPointerException("Null Pointer Exception");
			} else if (net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE == lastErrorCode) {
				throw new ZalvovanIllegalStateException("Invalid State");
			} else {
				throw new ZalvovanException("Unknown System Error");
			}			
		}
	}

	/**
	 * Fetches profiles for several CNs in one request and converts each into a User. Gating and
	 * the synchronous error mapping are the same as in getUser.
	 */
	@Override
	public void getUserList(List<String> cnList, final UserListListener listener) throws ZalvovanException {
		if (network == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}	
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		if (State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		OnGetProfileListByCNListCallback callback = new OnGetProfileListByCNListCallback() {
			public void onReceive(int responseCode, ProfileList profileList) {
				if (responseCode == 0) {
					net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(
							0, Integer.toString(responseCode));
					net.zalvovan.m.platform.api.model.UserList userList = ModelFactory.createUserList();
					
					List<net.zalvovan.m.platform.api.model.User> userArrayList = new ArrayList<net.zalvovan.m.platform.api.model.User>();
					// Users follow the order of profileList.infos as returned, not the order of
					// cnList.
					for (Profile searchProfile : profileList.infos) {
						net.zalvovan.m.platform.api.model.User user = ModelFactory.createUser();
						user.setCn(searchProfile.cn);
						user.setProfile(ModelFactory.createProfile());
						user.getProfile().setIntroductryText(searchProfile.introduceText);
						user.getProfile().setNickName(searchProfile.nickname);
						user.getProfile().setProfileImageUrl(searchProfile.profileImage);	
						userArrayList.add(user);
					}
					userList.setUserList(userArrayList);
					listener.onReceiveUserList(result, userList);
				} else {
					// Same error mapping as getUser: 69633 for an HTTP error, 65537 otherwise,
					// with a null user list.
					int resultCode = (net.zalvovan.m.platform.network.Error.MP_ERROR_HTTP_ERROR == responseCode)? 69633:65537;
					net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(resultCode, Integer.toString(responseCode));
					listener.onReceiveUserList(result, null);
				}	
			}
		};
		
		// Joins the CNs with commas. ["a","b"] gives "a,b": the first pass creates an empty
		// string, sees length 0 and adds no comma. An empty cnList leaves null, which is passed on
		// as is. Because the comma test uses length, leading empty CNs add no comma, so ["", "b"]
		// gives "b".
		String cnArrayString = null;
		for (String cnData : cnList) {
			if (cnArrayString == null)
				cnArrayString = new String();
			if (cnArrayString.length() != 0)
				cnArrayString += ",";
			cnArrayString += cnData;
		}
		
		// A false return is turned into an exception by the same last-error mapping as in getUser.
		boolean res = getProfileListByCNList(cnArrayString, callback);
		if (res == false) {
			int lastErrorCode = net.zalvovan.m.platform.network.Error.getLastError();
			if (net.zalvovan.m.platform.network.Error.MP_ERROR_NULL_PARAM == lastErrorCode) {
				throw new ZalvovanNullPointerException("Null Pointer Exception");
			} else if (net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE == lastErrorCode) {
				throw new ZalvovanIllegalStateException("Invalid State");
			} else {
				throw new ZalvovanException("Unknown System Error");
			}			
		}	
	}
	
	/**
	 * Adds as buddies the users the server matches to the device's contact numbers. The calls
	 * chain through callbacks: block list, then buddy list, then profiles by phone number, then
	 * addBuddy. Every failure in the chain, including a false return from the first request,
	 * reaches the listener as 65537 rather than as an exception.
	 */
	@Override
	public void addBuddyFromContact(Activity activity, final AddBuddyFromContactListener listener) throws ZalvovanException {
		if (network == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		if (State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		// A set, so a number stored in several contacts, or stored once with hyphens and once
		// without, is sent only once.
		final Set<String> mobileNumbers = new HashSet<String>();
		
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = {
		    ContactsContract.CommonDataKinds.Phone.NUMBER,
		    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME        
		};  
		// Runs on the calling thread before any network request; reading ContactsContract needs
		// the app to hold the contacts read permission.
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		
		// moveToFirst is false for an empty result, which leaves mobileNumbers empty.
		if (cursor.moveToFirst()) {
			do {
				int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				String mobileNumber = cursor.getString(column);
				// Only hyphens are removed, so "12-34" becomes "1234"; spaces, parentheses or a
				// leading plus sign stay as stored.
				mobileNumber = mobileNumber.replaceAll("-", "");
				mobileNumbers.add(mobileNumber);    
		    } while (cursor.moveToNext());  
		}   
		
		// Closed before any request is sent, so the cursor does not outlive this method.
		cursor.close();
		
		// CNs already in the buddy or block list are not added again
		final Set<String> cnSet = new HashSet<String>();
		
		// Final step of the chain: success passes the response code through as both code and
		// message, and any failure reports 65537 with the raw code as message.
		final OnAddBuddyCallback addBuddyCallback = new OnAddBuddyCallback() {
			public void onReceive(int responseCode, long seq) {
				if (responseCode == 0) {
					net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(responseCode, Integer.toString(responseCode));	
					listener.onReceive(result);
				} else {
					net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(
							65537, Integer.toString(responseCode));
					listener.onReceive(result);
				}
			}
		};
		
		// Third step: builds the CN list of the matched profiles, skipping any CN in cnSet. cnSet
		// is complete at this point, because the block and buddy callbacks filled it before this
		// request was made.
		final OnGetProfileListByMobileNumbersCallback getProfileListByMobileNumbersCallback = new OnGetProfileListByMobileNumbersCallback() {
			public void onReceive(int responseCode, ProfileList profileList) {
				if (responseCode == 0) {
					String buddyCnArrayString = null;
					
					// CN 목록 파싱
					for (Profile profile : profileList.infos) {
						// For example, matches A, B and C with B already a buddy give "A,C": A
						// starts the string, B is skipped, and C is added after a comma.
						if (cnSet.contains(profile.cn))
							continue;
						
						if (buddyCnArrayString == null)
							buddyCnArrayString = new String();
						else
							buddyCnArrayString += ",";
						
						buddyCnArrayString += profile.cn;
					}

					// No new CN remains: success is reported with the response code, and addBuddy
					// is never called.
					if (buddyCnArrayString == null) {
						net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(responseCode, Integer.toString(responseCode));
						listener.onReceive(result);
						return;
					}
					
					// A false return means addBuddy did not start, so the listener is told here
					// with the last error; a true return leaves the report to addBuddyCallback.
					boolean res = addBuddy(buddyCnArrayString, addBuddyCallback);
					if (res == false) {
						net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(
								65537, Integer.toString(net.zalvovan.m.platform.network.Error.getLastError()));
						listener.onReceive(result);
					}
				} else {
					net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(
							65537, Integer.toString(responseCode));
					listener.onReceive(result);
				}
			}
		};
		
		// Second step: adds every buddy's CN to cnSet, then requests profiles for all collected
		// phone numbers.
		final OnGetBuddyListCallback getBuddyListCallback = new OnGetBuddyListCallback() {
			public void onReceive(int responseCode, BuddyList buddyList) {
				if (responseCode == 0) {
					for (Buddy buddy : buddyList.infos) {
						// Buddy CNs come from each entry's nested profile, while block CNs come
						// directly from the entry.
						cnSet.add(buddy.profile.cn);
					}
					
					// Numbers are joined with commas in HashSet iteration order; with no contacts
					// the string stays null and is passed on as is.
					String mobileNumberArrayString = null;
					for (String mobileNumberData : mobileNumbers) {
						if (mobileNumberArrayString == null)
							mobileNumberArrayString = new String();
						else
							mobileNumberArrayString += ",";
						
						mobileNumberArrayString += mobileNumberData;
					}
					
					// A false return is reported to the listener with 65537 and the last error as
					// message; a true return leaves the next report to the profile callback.
					boolean res = getProfileListByMobileNumbers(mobileNumberArrayString, getProfileListByMobileNumbersCallback);
					if (res == false) {
						net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(
								65537, Integer.toString(net.zalvovan.m.platform.network.Error.getLastError()));
						listener.onReceive(result);
					}								
				} else {
					net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(
							65537, Integer.toString(responseCode));
					listener.onReceive(result);
				}
				
			}
		};
		
		// First callback in the chain: fills cnSet with blocked CNs, then requests the buddy list.
		OnGetBlockBuddyListCallback getBlockBuddyListCallback = new OnGetBlockBuddyListCallback() {
			public void onReceive(int responseCode, BlockBuddyList blockBuddyList) {
				if (responseCode == 0) {
					for (BlockBuddy blockBuddy : blockBuddyList.infos) {
						cnSet.add(blockBuddy.cn);
					}
					
					// Same reporting as the other chain steps: only a false return is handled
					// here, anything else continues in getBuddyListCallback.
					boolean res = getBuddyList(getBuddyListCallback);
					if (res == false) {
						net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(
								65537, Integer.toString(net.zalvovan.m.platform.network.Error.getLastError()));
						listener.onReceive(result);
					}
				} else {
					net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(
							65537, Integer.toString(responseCode));
					listener.onReceive(result);
				}
			}
		};

		// Starts the chain. Unlike getUser, a false return from this first request is reported
		// through the listener, not thrown.
		boolean res = getBlockBuddyList(getBlockBuddyListCallback);
		if (res == false) {
			net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(
					65537, Integer.toString(net.zalvovan.m.platform.network.Error.getLastError()));
			listener.onReceive(result);
		}
	}
	
	/**
	 * Splits the user's buddies into those who played the current game and the rest. The played
	 * list comes first from getBuddyExtendList for the game code; the full list then comes from
	 * getBuddyList, and each buddy whose CN is not in the played list becomes unplayed.
	 */
	@Override
	public void getBuddyList(final BuddyListListener listener) throws ZalvovanException {
		if (network == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		if (listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		if (State.AccessComplete != state)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		final String gameCode = getGameCode();
		// Shared by both callbacks: the first fills the played list, the second reads it and adds
		// the unplayed list, and only the second hands the model to the listener.
		final net.zalvovan.m.platform.api.model.BuddyList buddyListModel = ModelFactory.createBuddyList();
		
		final OnGetBuddyListCallback allBuddyListCallback = new OnGetBuddyListCallback() {
			public void onReceive(int responseCode, BuddyList buddyList) {
				if (responseCode == 0) {
					// Built fresh on each response, while the played list is read back from the
					// shared model.
					List<net.zalvovan.m.platform.api.model.Buddy> unplayedList = new ArrayList<net.zalvovan.m.platform.api.model.Buddy>();
					List<net.zalvovan.m.platform.api.model.Buddy> playedList = buddyListModel.getPlayedList();
					
					for (Buddy searchBuddy : buddyList.infos) {
						boolean isContain = false;
						// Linear search by CN through the played list. For example, played A and B
						// with all buddies A, B and C leave only C as unplayed.
						for (net.zalvovan.m.platform.api.model.Buddy playedBuddy : playedList) {
							if (searchBuddy.profile.cn.equals(playedBuddy.getCn())) {
								isContain = true;
								break;
							}
						}
						
						if (isContain == false) {
							net.zalvovan.m.platform.api.model.Buddy unplayedBuddy = ModelFactory.createBuddy();
							unplayedBuddy.setCn(searchBuddy.profile.cn);
							unplayedBuddy.setProfile(ModelFactory.createProfile());
							unplayedBuddy.getProfile().setIntroductryText(searchBuddy.profile.introduceText);
							unplayedBuddy.getProfile().setNickName(searchBuddy.profile.nickname);
							unplayedBuddy.getProfile().setProfileImageUrl(searchBuddy.profile.profileImage);
							
							unplayedList.add(unplayedBuddy);
						}
					}
					
					buddyListModel.setUnplayedList(unplayedList);
					
					net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(
							0, Integer.toString(responseCode));
					// The listener receives the same model object that both callbacks filled.
					listener.onReceiveBuddyList(result, buddyListModel);					
				} else {
					// In both steps an HTTP error gives 69633 and any other failure 65537, with a
					// null model.
					int resultCode = (net.zalvovan.m.platform.network.Error.MP_ERROR_HTTP_ERROR == responseCode)? 69633:65537;
					net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(resultCode, Integer.toString(responseCode));
					listener.onReceiveBuddyList(result, null);
				}
			}
		};
		
		OnGetBuddyExtendListCallback playedBuddyListCallback = new OnGetBuddyExtendListCallback() {
			public void onReceive(int responseCode, BuddyList buddyList) {
				if (responseCode == 0) {	
					List<net.zalvovan.m.platform.api.model.Buddy> playedList = new ArrayList<net.zalvovan.m.platform.api.model.Buddy>();
					
					for (Buddy searchBuddy : buddyList.infos) {
						net.zalvovan.m.platform.api.model.Buddy playedBuddy = ModelFactory.createBuddy();
						playedBuddy.setCn(searchBuddy.profile.cn);
						playedBuddy.setProfile(ModelFactory.createProfile());
						playedBuddy.getProfile().setIntroductryText(searchBuddy.profile.introduceText);
						playedBuddy.getProfile().setNickName(searchBuddy.profile.nickname);
						playedBuddy.getProfile().setProfileImageUrl(searchBuddy.profile.profileImage);
						
						playedList.add(playedBuddy);
					}
					
					// The played list must be stored before the second request, because
					// allBuddyListCallback reads it back from the model.
					buddyListModel.setPlayedList(playedList);	
					
					// A false return from this second request is reported through the listener
					// with 65537 and the last error as message, not thrown.
					boolean res = getBuddyList(allBuddyListCallback);
					if (res == false) {
						int lastErrorCode = net.zalvovan.m.platform.network.Error.getLastError();
						net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(
								65537, Integer.toString(lastErrorCode));
						listener.onReceiveBuddyList(result, null);
					}
					
				} else {
					int resultCode = (net.zalvovan.m.platform.network.Error.MP_ERROR_HTTP_ERROR == responseCode)? 69633:65537;
					net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(resultCode, Integer.toString(responseCode));
					listener.onReceiveBuddyList(result, null);
				}
			}
		};
		
		// Only this first request can fail synchronously into an exception; later failures arrive
		// through the listener.
		boolean res = getBuddyExtendList(gameCode, playedBuddyListCallback);
		if (res == false) {
			int lastErrorCode = net.zalvovan.m.platform.network.Error.getLastError();
			if (net.zalvovan.m.platform.network.Error.MP_ERROR_NULL_PARAM == lastErrorCode) {
				throw new ZalvovanNullPointerException("Null Pointer Exception");
			} else if (net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE == lastErrorCode) {
				throw new ZalvovanIllegalStateException("Invalid State");
			} else {
				throw new ZalvovanException("Unknown System Error");
			}			
		}
	}
	
	/**
	 * Reads the stored push setting through the push component with the session cookies.
	 * PushAllowFlag 1 means notifications are off and any other value means on; on failure the
	 * listener gets false.
	 */
	@Override
	public void getPushNotification(Context context, final GetPushNotificationListener listener) throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		GetRegistedDataListener getRegistedDataListener = new GetRegistedDataListener() {
			@Override
			public void onReceived(Result result, JSONObject resData) {
				net.zalvovan.m.platform.api.Result enablePushNotificationResult = 
						new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
				if (result.isSuccess()) {
					// optInt falls back to 1 when the key is missing or cannot be read as a
					// number, so absent data reads as off.
					int pushAllowFlag = resData.optInt("PushAllowFlag", 1);
					// For example, PushAllowFlag 0 gives true and 1 gives false.
					boolean isEnabled = (1 == pushAllowFlag)? false:true;
					listener.onGetPushNotification(enablePushNotificationResult, isEnabled);
				} else {
					listener.onGetPushNotification(enablePushNotificationResult, false);
				}
			}
		};
		
		// Checked after the listener is built but before any request, so a missing push component
		// still throws.
		if (push == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		push.getRegistedData(context, getCookie(), getRegistedDataListener);
	}
	
	/**
	 * Writes the push setting: enable true sends flag 0 and false sends 1, the same encoding
	 * getPushNotification reads back. No registration id is sent.
	 */
	@Override
	public void enablePushNotification(Context context, boolean enable, final EnablePushNotificationListener listener) throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		if (push == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		// 0 is the flag for receiving; only enable false switches it to 1.
		int receivePushFlag = 0;
		 if (enable == false)
			 receivePushFlag = 1;
		
		UpdatePushListener updateListener = new UpdatePushListener() {
			@Override
			public void onUpdated(Result result) {
				net.zalvovan.m.platform.api.Result enablePushNotificationResult = 
						new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
				listener.onEnablePushNotification(enablePushNotificationResult);
			}
		};
		// Uses the current session cookies; the push component's code and message reach the
		// listener unchanged.
		push.update(context, getCookie(), receivePushFlag, null, updateListener);		
	}
	
	/**
	 * Validates network, listener and AccessComplete as a real request would, then reports 81921
	 * through the listener; cn, message and extraInfo are not sent anywhere.
	 */
	@Override
	public void sendTalk(String cn, String message, SendTalkListener listener, Object extraInfo) throws ZalvovanException {
		if (network == null)
			throw new ZalvovanIllegalStateException("Invalid State");
		if (listener == null)
			throw new ZalvovanNullPointerException("listener is Null");
		if (State.AccessComplete != state)
			throw new ZalvovanIllegalStateException("Invalid State");
		
		net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(81921, 
				"Do not supported method in this version.");
		listener.onSendTalk(result);
	}	
	
	/**
	 * Only the listener is checked; it receives 81921 and nothing is posted.
	 */
	@Override
	public void postComment(String message, Bitmap bitmap, PostCommentListener listener) throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(81921, 
				"Do not supported method in this version.");
		listener.onPostComment(result);
	}
	
	/**
	 * Runs a channel function through the network component with the current cookies and the sign
	 * component's channel data as JSON. A missing listener, sign, network or channel data all
	 * raise ZalvovanNullPointerException, including the component checks that other methods report
	 * as ZalvovanIllegalStateException.
	 */
	@Override
	public void execute(Activity activity, String channelCode, MobilePlatform.FunctionCode functionCode, Bundle parameters, ExecuteListener listener) throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		if (sign == null) {
			throw new ZalvovanNullPointerException("sign is Null");
		}
		if (network == null) {
			throw new ZalvovanNullPointerException("network is Null");
		}
		
		// Channel data comes from the sign component; when it holds none, this throws before any
		// request.
		ChannelData channelData = sign.getChannelData();
		if (channelData == null) {
			throw new ZalvovanNullPointerException("channelData is Null");
		}
		
		JSONObject channelDataJSON = channelData.toJSONObject();
		// Prints the channel JSON to standard output when network logging is enabled.
		if (environment.networkEnvironment.isLogging) {
			System.out.println(channelDataJSON.toString());
		}
		network.execute(getCookie(), activity, channelCode, functionCode, parameters, channelDataJSON, listener);
	}

	/**
	 * Returns the state of the Manager from getInstance, or None when that lookup throws.
	 */
	public static int getState() {
		int state = State.None;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			state = platform.state;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return state;
	}
	
	/**
	 * Reads the game code from the stored environment; null until an initialize has stored one.
	 */
	public static String getGameCode() {
		String gameCode = null;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.environment != null)
				gameCode = platform.environment.gameCode;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return gameCode;
	}
	
	/**
	 * Server data held by the sign component, or null before the sign component exists.
	 */
	public static JSONObject getServerData() {
		JSONObject serverData = null;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.sign != null)
				serverData = platform.sign.getServerData();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return serverData;
	}	
	
	/**
	 * Session cookies from the sign component, or null when none exists. Every helper that sends
	 * cookies calls this at request time, so each request carries the session as it is at that
	 * moment.
	 */
	public static List<String> getCookie() {
		List<String> cookie = null;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);

			if (platform.sign != null)
				cookie = platform.sign.getCookies();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return cookie;
	}
	
	/**
	 * Returns the CN only in SignIn or AccessComplete state; otherwise it records
	 * MP_ERROR_INVALID_STATE and returns null, which the public access uses as its signed-in
	 * check.
	 */
	public static String getCn() {
		String cn = null;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.sign == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			}
			else if (!(State.SignIn == platform.state || State.AccessComplete == platform.state)) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				cn = platform.sign.getCn();
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return cn;
	}	
	
	/**
	 * Returns the stored environment, or null before any initialize or when the lookup throws.
	 */
	public static Environment getEnvironment() {
		Environment environment = null;
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			environment = platform.environment;
			
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return environment;
	}
	
	/**
	 * Returns the dashboard's environment once setup has progressed; when the network component or
	 * dashboard is missing or state is None, it records MP_ERROR_INVALID_STATE and returns null.
	 */
	public static IDashboardEnvironment getDashboardEnvironment() {
		IDashboardEnvironment environment = null;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null)
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			else if (platform.dashboard == null) 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			else if (platform.state == State.None) 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			else
				environment = platform.dashboard.getEnvironment();
			
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
						
		return environment;
	}
	
	/**
	 * Starts all components from a filled environment and moves state to InitComplete. It only
	 * acts while state is None; in any other state it returns true without touching anything. Each
	 * component is created only when its field is null, so a failed attempt leaves them for the
	 * next attempt to reuse. Returns false with a recorded error when an argument is null, a
	 * component fails to start or a lookup throws.
	 */
	public static boolean initialize(Activity activity, Environment environment, IDashboard dashboard) {
		boolean result = true;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);

			// With state None setup runs; in InitComplete or later a repeat call returns the
			// initial true.
			if (platform.state == State.None) {
				do {
					if (activity == null) {
						// Null arguments set last error 4865. The public methods turn that code
						// into ZalvovanNullPointerException.
						net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_NULL_PARAM);
						result = false;
						break;
					}
					
					if (environment == null) {
						net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_NULL_PARAM);
						result = false;
						break;
					}
					
					if (dashboard == null) {
						net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_NULL_PARAM);
						result = false;
						break;
					}
					
					// Stored first because getGameCode just below reads it through the same
					// platform object.
					platform.environment = environment;
					
					if (platform.network == null)
						platform.network = new Network();
					
					// getGameCode goes through getInstance again and reads platform.environment,
					// which was assigned just above.
					String gameCode = getGameCode();		
					
					// Created only if missing, so a retry after a failed network or dashboard
					// start keeps the first sign component.
					if (platform.sign == null) {
						platform.sign = SignFactory.createSign();
						// The listener passed to the sign component is empty, so its own start-up
						// result is not acted on here.
						platform.sign.initialize(activity, platform.settingConfig, gameCode, environment.networkEnvironment.isLogging, new net.zalvovan.m.sign.listener.InitializeListener() {
							public void onInitialized(Result result) {
							}
						});
					}
					
					
					// Push is only created when the manifest names a push class
					if (platform.push == null) {
						// Looks up this app's meta-data; a NameNotFoundException here is caught
						// below and makes setup return false with MP_ERROR_SYSTEM.
						ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
						String externalClass = (ai.metaData == null) ? null : ai.metaData.getString("net.zalvovan.m.platform.api.push");
						// The meta-data value only decides whether push is created; createPush
						// takes no argument.
						if (externalClass != null) {
							platform.push = PushFactory.createPush();
							
							platform.push.initialize(activity, platform.settingConfig, gameCode, environment.networkEnvironment.isLogging, new net.zalvovan.m.push.listener.InitializeListener() {
								public void onInitialized(Result result) {
								}
							});
						}
					}
					
					// The network component must start before the dashboard is even assigned; a
					// failure leaves dashboard as it was and state at None.
					result = platform.network.initialize(environment.networkEnvironment);
					if (result == true) {
						platform.dashboard = dashboard;
						result = platform.dashboard.initialize(activity, environment.dashboardEnvironment);
						// Only a fully started dashboard moves state forward, so a retry after any
						// failure runs this whole block again.
						if (result == true) {
							platform.state = State.InitComplete;
						}
					}
				} while (false);
			}
				
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
			result = false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
			result = false;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
			result = false;
		}	
							
		return result;
	}
	
	/**
	 * Forwards sign-out to the sign component. Returns false with MP_ERROR_INVALID_STATE when no
	 * sign component exists, or with MP_ERROR_SYSTEM when the lookup throws.
	 */
	public static boolean signOut(Context context, net.zalvovan.m.sign.listener.SignOutListener listener) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.sign == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				platform.sign.signOut(context, listener);
				result = true;
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}	
	
	/**
	 * Hands a registration id and the given cookies to the push component; returns false with
	 * MP_ERROR_INVALID_STATE when push is not configured, or MP_ERROR_SYSTEM when the lookup
	 * throws.
	 */
	public static boolean pushRegister(Context context, List<String> cookie, String registrationId) {
		boolean result = false;

		try {
			Manager platform = (Manager) getInstance(Manager.class);
			if (platform.push == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				platform.push.register(context, cookie, registrationId);
				result = true;
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}

		return result;
	}
	
	/**
	 * Forwards a push update. pushAllowFlag and registrationId may be null, as the updates after
	 * sign-in and sign-out pass them, and the listener's result comes from the push component.
	 */
	public static boolean pushUpdate(Context context, List<String> cookie, Integer pushAllowFlag, String registrationId, UpdatePushListener listener) {
		boolean result = false;

		try {
			Manager platform = (Manager) getInstance(Manager.class);
			if (platform.push == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				platform.push.update(context, cookie, pushAllowFlag, registrationId, listener);
				result = true;
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}

		return result;
	}
	
	/**
	 * Asks the push component to unregister with the given cookies; same failure rules as
	 * pushRegister.
	 */
	public static boolean pushUnregister(Context context, List<String> cookie) {
		boolean result = false;

		try {
			Manager platform = (Manager) getInstance(Manager.class);
			if (platform.push == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				platform.push.unregister(context, cookie);
				result = true;
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}

		return result;
	}
	
	/**
	 * Sends the access request with the current cookies and intercepts the response before the
	 * caller sees it. Unlike the other request helpers it needs only the network component and no
	 * particular state, because it is the call that produces AccessComplete.
	 */
	public static boolean access(Activity activity, OnAccessCallback callback) {
		boolean result = false;
		
		try {
			final Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				// Stored before the request, so that both myCallback and onActivityResult notify
				// the same caller.
				accessCallback = callback;
				OnAccessCallback myCallback = new OnAccessCallback() {
					@Override
					public void onReceive(int responseCode, String cn, String nickname) {
						// A user with no profile yet (PROFILE_0002) sets one on the profile setup
						// page, whose result onActivityResult takes as REQUEST_MY_PROFILE.
						if (responseCode == net.zalvovan.m.platform.network.Error.DUKE_ERROR_PROFILE_NO_USER && activity != null) {
							activity.startActivityForResult(new Intent(activity, MyProfileActivity.class), REQUEST_MY_PROFILE);
							return;
						}
						// Only a zero response sets AccessComplete; any other code leaves state
						// unchanged.
						if (responseCode == 0) 
							platform.state = State.AccessComplete;
						
						// Reads the static field, not the callback argument, so the callback from
						// the latest access call gets this response.
						accessCallback.onReceive(responseCode, cn, nickname);
					}
				};
				
				// Cookies are read when the request is made, so access carries whatever session
				// the sign component holds now.
				List<String> cookie = getCookie();
				
				// Returns the network component's own result for the request; the response itself
				// comes through myCallback.
				result = platform.network.access(cookie, myCallback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}
		
		return result;	
	}
	
	/**
	 * Requests a user by CN with the session cookies. Like most helpers up to the group methods,
	 * it needs the network component and AccessComplete, recording MP_ERROR_INVALID_STATE
	 * otherwise, and MP_ERROR_SYSTEM when the lookup throws.
	 */
	public static boolean getUser(String cn, OnGetUserCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getUser(cookie, cn, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Looks up users by their keys in another channel. Keys are comma-joined: ["k1","k2"] gives
	 * "k1,k2" and an empty list gives null. Unlike getUserList, a leading empty key keeps its
	 * comma, so ["", "b"] gives ",b".
	 */
	public static boolean getChannelUsers(String channelCode, List<String> channelUserKeyList, OnGetUserListCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				
				String userIDArrayString = null;
				for (String userID : channelUserKeyList) {
					if (userIDArrayString == null)
						userIDArrayString = new String();
					else
						userIDArrayString += ",";
					
					userIDArrayString += userID;
				}
				
				result = platform.network.getChannelUsers(cookie, channelCode, userIDArrayString, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}	
	
	/**
	 * Single profile by CN; getUser uses it for the signed-in user. Needs network and
	 * AccessComplete.
	 */
	public static boolean getProfile(String cn, OnGetProfileCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getProfile(cookie, cn, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}	
	
	/**
	 * Profile search by nickname, with the same gating as getProfile.
	 */
	public static boolean getProfileListByNickName(String nickname, OnGetProfileListByNickNameCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getProfileListByNickName(cookie, nickname, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Profiles for a comma-joined CN string, which getUserList builds; same gating as getProfile.
	 */
	public static boolean getProfileListByCNList(String cnList, OnGetProfileListByCNListCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getProfileListByCNList(cookie, cnList, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}	
	
	/**
	 * Profiles for a comma-joined phone number string, which the contact import passes; same
	 * gating.
	 */
	public static boolean getProfileListByMobileNumbers(String mobileNumbers, OnGetProfileListByMobileNumbersCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getProfileListByMobileNumbers(cookie, mobileNumbers, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}		
	
	/**
	 * Sends an updated profile with the session cookies; needs network and AccessComplete.
	 */
	public static boolean updateProfile(Profile profile, OnUpdateProfileCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.updateProfile(cookie, profile, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}		
	
	/**
	 * Full buddy list without a game filter; getBuddyList and the contact import both use it.
	 */
	public static boolean getBuddyList(OnGetBuddyListCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getBuddyList(cookie, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}	
	
	/**
	 * Buddy list for one game code, passed to the network component along with the cookies.
	 */
	public static boolean getBuddyList(String gameCode, OnGetBuddyListCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getBuddyList(cookie, gameCode, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}	
	
	/**
	 * Extended buddy list without a game code; same gating as the other buddy helpers.
	 */
	public static boolean getBuddyExtendList(OnGetBuddyExtendListCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getBuddyExtendList(cookie, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}	
	
	/**
	 * Extended buddy list for one game; getBuddyList uses it to find buddies who played the
	 * current game.
	 */
	public static boolean getBuddyExtendList(String gameCode, OnGetBuddyExtendListCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getBuddyExtendList(cookie, gameCode, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}	
	
	/**
	 * Buddy count request; needs network and AccessComplete.
	 */
	public static boolean getBuddyNum(OnGetBuddyNumCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getBuddyNum(cookie, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}	
	
	/**
	 * Reverse buddy list; same gating.
	 */
	public static boolean getReverseBuddyList(OnGetReverseBuddyListCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getReverseBuddyList(cookie, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}	

	/**
	 * Extended reverse buddy list; same gating.
	 */
	public static boolean getReverseBuddyExtendList(OnGetReverseBuddyExtendListCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getReverseBuddyExtendList(cookie, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}	
	
	/**
	 * Blocked buddies list; the contact import starts its chain with this request.
	 */
	public static boolean getBlockBuddyList(OnGetBlockBuddyListCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getBlockBuddyList(cookie, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Adds buddies from a comma-joined CN string, as the contact import builds it.
	 */
	public static boolean addBuddy(String buddyCnList, OnAddBuddyCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.addBuddy(cookie, buddyCnList, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Removes a buddy identified by its sequence number.
	 */
	public static boolean removeBuddy(long buddySeq, OnRemoveBuddyCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.removeBuddy(cookie, buddySeq, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Blocks one CN; needs network and AccessComplete.
	 */
	public static boolean addBlockBuddy(String blockBuddyCn, OnAddBlockBuddyCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.addBlockBuddy(cookie, blockBuddyCn, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}

	/**
	 * Unblocks by block sequence number.
	 */
	public static boolean removeBlockBuddy(long blockBuddySeq, OnRemoveBlockBuddyCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.removeBlockBuddy(cookie, blockBuddySeq, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Buddy counts by game; same gating.
	 */
	public static boolean getBuddyNumByGame(OnGetBuddyNumByGameCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getBuddyNumByGame(cookie, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Checks only the network component and sends no cookies, so it can run in any state once the
	 * network component exists.
	 */
	public static boolean getGameMasterList(OnGetGameMasterListCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				result = platform.network.getGameMasterList(callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Same rules as getGameMasterList: no state check and no cookies.
	 */
	public static boolean getGameMasterExtendList(OnGetGameMasterListCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				result = platform.network.getGameMasterExtendList(callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Play history for a CN; needs network and AccessComplete.
	 */
	public static boolean getGamePlayHistoryList(String cn, OnGetGamePlayHistoryListCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getGamePlayHistoryList(cookie, cn, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Play history for a CN within one game code.
	 */
	public static boolean getGamePlayHistoryList(String cn, String gameCode, OnGetGamePlayHistoryListCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getGamePlayHistoryList(cookie, cn, gameCode, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Most recent play record for a CN.
	 */
	public static boolean getRecentGamePlayHistory(String cn, OnGetRecentGamePlayHistoryCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getRecentGamePlayHistory(cookie, cn, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Game comments for a game code, with the limit passed through unchanged.
	 */
	public static boolean getGameCommentList(String gameCode, int limit, OnGetGameCommentListCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getGameCommentList(cookie, gameCode, limit, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Same request with a comment sequence number passed as well.
	 */
	public static boolean getGameCommentList(String gameCode, int limit, long commentSeq, OnGetGameCommentListCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getGameCommentList(cookie, gameCode, limit, commentSeq, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Posts a comment for a game; needs network and AccessComplete.
	 */
	public static boolean addGameComment(String gameCode, String content, OnAddGameCommentCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.addGameComment(cookie, gameCode, content, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}

	/**
	 * Removes a comment by its sequence number.
	 */
	public static boolean removeGameComment(long commentSeq, OnRemoveGameCommentCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else if (State.AccessComplete != platform.state) { 
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.removeGameComment(cookie, commentSeq, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Group list. This and every group and talk helper after it check only the network component,
	 * not the state, yet still send the current cookies.
	 */
	public static boolean getGroupList(OnGetGroupListCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getGroupList(cookie, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Creates a group; buddyCn, fixedGroupFlag and groupName are passed through unchanged.
	 */
	public static boolean addGroup(String buddyCn, String fixedGroupFlag, String groupName, OnAddGroupCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.addGroup(cookie, buddyCn, fixedGroupFlag, groupName, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}

	/**
	 * Removes one group by its sequence number.
	 */
	public static boolean removeGroup(long groupSeq, OnRemoveGroupCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.removeGroup(cookie, groupSeq, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}

	/**
	 * Removes all groups in one request.
	 */
	public static boolean removeAllGroup(OnRemoveAllGroupCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.removeAllGroup(cookie, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Invites buddies to a group; unlike the CN helpers above, the list is passed on as a List,
	 * not joined into a string.
	 */
	public static boolean inviteGroup(long groupSeq, List<String> buddyCnList, OnInviteGroupCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.inviteGroup(cookie, groupSeq, buddyCnList, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Group profiles for one group sequence number.
	 */
	public static boolean getGroupProfiles(long groupSeq, OnGetGroupProfileListCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getGroupProfiles(cookie, groupSeq, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}	

	/**
	 * Group profile for a group sequence number and a CN.
	 */
	public static boolean getGroupProfile(long groupSeq, String cn, OnGetGroupProfileCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getGroupProfile(cookie, groupSeq, cn, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Updates a group's push and visibility flags, which are passed through as strings.
	 */
	public static boolean updateGroupProfile(long groupSeq, String groupPushFlag, String visibilityFlag, OnUpdateGroupProfileCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.updateGroupProfile(cookie, groupSeq, groupPushFlag, visibilityFlag, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Talks of a group, with the limit passed through.
	 */
	public static boolean getGroupTalkList(long groupSeq, int limit, OnGetGroupTalkListCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getGroupTalkList(cookie, groupSeq, limit, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}	
	
	/**
	 * Same request with a talk sequence number and load type passed as well.
	 */
	public static boolean getGroupTalkList(long groupSeq, int limit, long talkSeq, String loadType, OnGetGroupTalkListCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getGroupTalkList(cookie, groupSeq, limit, talkSeq, loadType, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}	
	
	/**
	 * New talk counts across all groups.
	 */
	public static boolean getAllGroupNewTalkNum(OnGetAllGroupNewTalkNumCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getAllGroupNewTalkNum(cookie, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}	
	
	
	/**
	 * New talk count for one group.
	 */
	public static boolean getGroupNewTalkNum(long groupSeq, OnGetGroupNewTalkNumCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getGroupNewTalkNum(cookie, groupSeq, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}	
	
	/**
	 * Sends a talk with the game code, content type and clientTalkSeq passed through unchanged.
	 */
	public static boolean sendGroupTalk(String gameCode, long groupSeq, String content, String contentType, long clientTalkSeq, OnSendGroupTalkCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.sendGroupTalk(cookie, gameCode, groupSeq, content, contentType, clientTalkSeq, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}

	/**
	 * Passes groupSeq with the cookies to the network component's removeGroupTalk.
	 */
	public static boolean removeGroupTalk(long groupSeq, OnRemoveGroupTalkCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.removeGroupTalk(cookie, groupSeq, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Fixed group list; only the network component is checked.
	 */
	public static boolean getFixedGroupList(OnGetFixedGroupListCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getFixedGroupList(cookie, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Removes a fixed group by its sequence number.
	 */
	public static boolean removeFixedGroup(long groupSeq, OnRemoveFixedGroupCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.removeFixedGroup(cookie, groupSeq, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
	
	/**
	 * Unread counts for talks in a group, with the limit and talk sequence number passed through.
	 */
	public static boolean getTalkGroupNoReadCount(long groupSeq, int limit, long talkSeq, OnGetTalkGroupNoReadCountListCallback callback) {
		boolean result = false;
		
		try {
			Manager platform = (Manager)getInstance(Manager.class);
			if (platform.network == null) {
				net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_INVALID_STATE);
			} else {
				List<String> cookie = getCookie();
				result = platform.network.getTalkGroupNoReadCount(cookie, groupSeq, limit, talkSeq, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.platform.network.Error.setLastError(net.zalvovan.m.platform.network.Error.MP_ERROR_SYSTEM);
		}	
		
		return result;
	}
}
