/*
 * Runs a sign-in flow through the Matrix SDK, then trades its result with the game's own servers
 * for session tokens. initialize builds a SignConfiguration from a settings map, which is cached
 * through DataManager or fetched by GMC2Controller, and signIn needs it to be in place. Sign-in is
 * a chain of asynchronous stages: the Matrix login activity returns an authorization code,
 * getQihooAccessToken exchanges it for channel tokens, getQihooLoginInfo fetches the user id, and
 * channelSignIn posts to the game server for the public and secure tokens, server data and cn.
 * After success, two one-shot timers re-arm themselves to renew the channel tokens every twelve
 * hours and the public token every three hours. signOut and destroy clear the session fields and
 * cancel both timers.
 */
package net.zalvovan.m.sign.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.protocols.IDispatcherCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.sign.Sign;
import net.zalvovan.m.platform.network.manager.NetworkEnvironment;
import net.zalvovan.m.sign.impl.network.Qihoo360Callback;
import net.zalvovan.m.sign.impl.network.Qihoo360Thread;
import net.zalvovan.m.sign.impl.network.SignCallback;
import net.zalvovan.m.sign.impl.network.SignThread;
import net.zalvovan.m.sign.impl.result.ResultImpl;
import net.zalvovan.m.sign.listener.InitializeListener;
import net.zalvovan.m.sign.listener.ModifyIdListener;
import net.zalvovan.m.sign.listener.ModifyPasswordListener;
import net.zalvovan.m.sign.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.sign.listener.SignInListener;
import net.zalvovan.m.sign.listener.SignOutListener;
import net.zalvovan.m.sign.listener.SignUpListener;
import net.zalvovan.m.sign.model.ChannelData;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session state lives in fields shared by the network callbacks, the timer threads and the public
 * getters, with no synchronization in this class.
 */
public class SignImpl implements Sign {

	private static final String TAG = "Sign";

	/**
	 * PublicToken and SecureToken serve both as the cookie names getCookies writes and as the keys
	 * channelSignIn reads from the server's cookies object.
	 */
	static final String COOKIE_USER_NUMBER = "UserNumber";
	static final String COOKIE_USER_TOKEN = "UserToken";
	static final String COOKIE_EXTRA_INFORMATION = "ExtraInformation";
	static final String COOKIE_PUBLIC_TOKEN = "PublicToken";
	static final String COOKIE_SECURE_TOKEN = "SecureToken";
	static final String COOKIE_PERSISTENT_TOKEN = "PersistentToken";

	/**
	 * Delays in milliseconds: MIN is 60,000, THREE_HOUR is 60,000 × 60 × 3 = 10,800,000, and
	 * CHANNEL_TIMER_DELAY is 60,000 × 60 × 12 = 43,200,000 (twelve hours).
	 */
	private static final long MIN = 60 * 1000;
	private static final long THREE_HOUR = MIN * 60 * 3;
	private static final long CHANNEL_TIMER_DELAY = MIN * 60 * 12;

	/**
	 * Gates every debug log and print in this class; initialize sets it from its logging argument.
	 */
	private boolean isLogging = false;
	/**
	 * Cached result of getCookies; it is set to null whenever a token changes so that the next
	 * call rebuilds it.
	 */
	private List<String> cookies;
	private String cn;
	/**
	 * A non-null publicToken means signed in: isSigned, getCookies and refreshToken all test it.
	 */
	private String publicToken;
	private String secureToken;
	/**
	 * The "servers" object from a successful channel sign-in response, returned as is by
	 * getServerData.
	 */
	private JSONObject serverData;
	/**
	 * Each timer holds at most one pending task; rescheduling always cancels the old Timer and
	 * creates a new one.
	 */
	private Timer timer;
	private Timer channelTimer;
	/**
	 * Stays null until initialize finds all four required keys; the sign-in and refresh requests
	 * read their URLs from it.
	 */
	SignConfiguration signConfig;

	static final String GAME_CODE = "game_code";
	static final String APP_KEY = "app_key";
	static final String PERSISTENT_TOKEN = "persistent_token";

	private String gameCode;
	/**
	 * Set by signIn from Matrix.getAppKey and sent as appId in the access and refresh requests.
	 */
	private String appKey;
	/**
	 * Listener from the most recent signIn call; each asynchronous stage reports its failure or
	 * final success to it.
	 */
	private SignInListener signInListener;
	/**
	 * Channel "360" tokens plus user id: created in getQihooAccessToken, completed by
	 * getQihooLoginInfo and updated by refreshChannelToken.
	 */
	private ChannelData channelData;

	/**
	 * Keys that getConfiguration requires in the settings map; DOMAIN is also the attribute name
	 * written into cookies.
	 */
	static final String DOMAIN = "domain";
	static final String URL_CHANNEL_SIGN_IN = "channel_signin_url";
	static final String URL_REFRESH_TOKEN = "refresh_token_url";
	static final String URL_CHANNEL_AUTH = "channel_auth_url";

    /**
     * Asks the login activity to answer with an authorization code; JSON_NAME_CODE is the field
     * parseAuthorizationCode reads it from.
     */
    protected static final String RESPONSE_TYPE_CODE = "code";
	private static final String JSON_NAME_CODE = "code";

	SettingConfig settingConfig;

	@Override
	public void initialize(final Activity activity, SettingConfig settingConfig, String gameCode, boolean logging, final InitializeListener listener) {
		// A rotation of 90 or 270 degrees counts as landscape and 0 or 180 as portrait;
		// Matrix.init runs on the UI thread with that flag.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean isLandscape = false;
				WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				int rotation = display.getRotation();
				if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation){
					isLandscape = true;
				}

				Matrix.init(activity, isLandscape, new IDispatcherCallback() {
					@Override
					public void onFinished(String result) {
						if (isLogging) {
							Log.d(TAG, "matrix startup callback,result is " + result);
						}
					}
				});
			}
		});

		// Handles a fetched map: on success with all four keys the result passes through; on
		// success with a key missing it becomes code 65538; a failure passes through unchanged.
		OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> gmc2) {
				if (result.isSuccess()) {
					signConfig = getConfiguration(gmc2);
					if (signConfig != null) {
						listener.onInitialized(result);
					} else {
						result = new ResultImpl(65538, "initialize failure");
						listener.onInitialized(result);
					}
				} else {
					listener.onInitialized(result);
				}
			}
		};

		// These are stored before the lookup below, which can call the listener before initialize
		// returns.
		isLogging = logging;
		this.settingConfig = settingConfig;
		this.gameCode = gameCode;



		// The cached map is tried first; an empty or incomplete map triggers a network fetch,
		// while a complete one reports success at once.
		Map<String, String> gmc2 = DataManager.loadGMC2(activity);
		if (gmc2 == null || gmc2.size() == 0) {
			GMC2Controller controller = new GMC2Controller();
			controller.getGMC2(activity, settingConfig, getGMC2Listener);
		} else {
			signConfig = getConfiguration(gmc2);
			if (signConfig == null) {
				GMC2Controller controller = new net.zalvovan.m.gmc2.GMC2Controller();
				controller.getGMC2(activity, settingConfig, getGMC2Listener);
			} else {
				Result result = new ResultImpl(Result.SUCCESS, "initialize success");
				listener.onInitialized(result);
			}
		}

	}

	@Override
	public boolean isSigned(Context context) {
		// Signed-in state is only whether channelSignIn has stored a public token; refreshToken
		// replaces that token and signOut or destroy clear it.
		return (publicToken != null) ? true : false;
	}

	@Override
	public void autoSignIn(Activity activity, SignInListener listener) {
		// Shows the same login screen as a manual sign-in.
		signIn(activity, listener);
	}

	@Override
	public void signUp(Activity activity, SignUpListener listener) {
		return;
	}

	@Override
	public void signIn(Activity activity, SignInListener listener) {
		// Kept in a field because the stages that follow report to it from their network
		// callbacks.
		signInListener = listener;
		boolean isLandscape = false;
		WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int rotation = display.getRotation();
		if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation){
			isLandscape = true;
		}

		// If the package lookup throws, appInfo stays null and the else branch below reports code
		// 65538.
		ApplicationInfo appInfo = null;
		try {
			appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (appInfo != null && appInfo.metaData != null) {
			// An absent key is reported as 65538. For an id of 12345, login_from becomes
			// "mpc_yxhezi_and_12345".
			String strQihooSdkAppId = appInfo.metaData.containsKey("QIHOO_SDK_APPID") ? Integer.toString(appInfo.metaData.getInt("QIHOO_SDK_APPID")) : null;
			if (strQihooSdkAppId == null) {
				Result result = new ResultImpl(65538, "QIHOO_SDK_APPID is null");
				signInListener.onSignIn(result);
				return;
			}
			// Stored for the later access and refresh requests, which send it as appId.
			appKey = Matrix.getAppKey(activity);
			// The extras set up the Matrix container activity for login, including the screen
			// orientation and a code-style response.
			Intent loginIntent = new Intent(activity, ContainerActivity.class);
			loginIntent.putExtra("screen_orientation", isLandscape); // 设置横竖屏
			loginIntent.putExtra("login_bg_transparent", false); // 登陆界面背景透明
			loginIntent.putExtra("login_show_close_icon", false); // 显示关闭按钮图标
			loginIntent.putExtra("response_type", RESPONSE_TYPE_CODE); // 设置登陆返回方式
			loginIntent.putExtra("app_imei", getImei(activity)); // 设置应用的IMEI
			loginIntent.putExtra("insdk_version", Matrix.getVersion(activity));
			loginIntent.putExtra("app_version", Matrix.getAppVersionName(activity));
			loginIntent.putExtra("app_key", appKey);
			loginIntent.putExtra("app_channel", Matrix.getChannel());
			loginIntent.putExtra("function_code", 1); // 直接开启登陆界面
			loginIntent.putExtra("login_from", "mpc_yxhezi_and_" + strQihooSdkAppId);

			// A cancelled or failed login yields no code, which getQihooAccessToken reports as
			// 69635.
			Matrix.invokeActivity(activity, loginIntent, new IDispatcherCallback() {
				@Override
				public void onFinished(String data) {
					if (isLogging) {
						Log.d(TAG, "loginCallback, data is " + data);
					}
					String accessCode = parseAuthorizationCode(data);
					getQihooAccessToken(accessCode);
				}
			});

		} else {
			Result result = new ResultImpl(65538, "get ApplicationInfo failed");
			signInListener.onSignIn(result);
			return;
		}
	}

	@Override
	public void signIn(String channelCode, Activity activity, SignInListener listener) {
		// channelCode is not passed on; channelSignIn always sends channel "360".
		signIn(activity, listener);
	}

	@Override
	public void modifyId(Activity activity,  ModifyIdListener listener) {
		return;
	}

	@Override
	public void modifyPassword(Activity activity, ModifyPasswordListener listener) {
		return;
	}

	@Override
	public void modifyPhoneNumber(Activity activity, ModifyPhoneNumberListener listener) {
		return;
	}

	@Override
	public void signOut(Context context, final SignOutListener listener) {

		// Clearing the tokens first also stops the refresh loops: their callbacks return without
		// rescheduling when they find publicToken or channelData null.
		cn = null;
		publicToken = null;
        secureToken = null;

		cookies = null;
		serverData = null;
		channelData = null;

		if(timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

		if(channelTimer != null) {
			channelTimer.cancel();
			channelTimer.purge();
			channelTimer = null;
		}

		// function code 36: logout
		Intent intent = new Intent();
		intent.putExtra("function_code", 36);
		// The listener gets SUCCESS whatever data the logout call returns.
		Matrix.execute(context, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				if (isLogging) {
					System.out.println("logout : " + data);
				}
				ResultImpl result = new ResultImpl(Result.SUCCESS, "success");
				listener.onSignOut(result);
			}
		});
	}

	@Override
	public void showStipulation(Activity activity) {

	}

	@Override
	public void showPolicy(Activity activity) {

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void destroy(Context context) {

		// Clears the same state as signOut, then releases Matrix instead of requesting a logout;
		// no listener is called.
		cn = null;
		publicToken = null;
        secureToken = null;

		cookies = null;
		serverData = null;
		channelData = null;

		if(timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

		if(channelTimer != null) {
			channelTimer.cancel();
			channelTimer.purge();
			channelTimer = null;
		}

		Matrix.destroy(context);
	}

	@Override
	public List<String> getCookies() {

		// Returns the cached list when present, null when not signed in, and otherwise builds and
		// caches a new list.
		if(this.cookies != null) {
			return this.cookies;
		} else if(this.publicToken == null) {
			return null;
		} else {
			List<String> cookies = new ArrayList<String>();

			String domain = signConfig.getDomain();
			// An empty or missing configured domain falls back to a built-in default.
			if (domain == null || domain.length() == 0) {
				domain = ".zalvovan.net";
			}

			String strDomain = "";
			strDomain += DOMAIN + "=" + domain + "; ";
			String strPath = "";
			strPath += "path=/";
			// common is the shared suffix "domain=<domain>; path=/".
			String common = strDomain.concat(strPath);

			{
				String cookie = "";
				// Example: "PublicToken=abc; domain=.zalvovan.net; path=/".
				cookie += COOKIE_PUBLIC_TOKEN + "=" + this.publicToken + "; ";
				cookie = cookie.concat(common);

				cookies.add(cookie);
			}

			// The secure cookie is added only when the server supplied a secure token.
			if(this.secureToken != null) {
				String cookie = "";
				cookie += COOKIE_SECURE_TOKEN + "=" + this.secureToken + "; ";
				cookie = cookie.concat(common);

				// Example: "SecureToken=xyz; domain=.zalvovan.net; path=/; secure=1".
				String strSecured = "secure=1";
				cookie = cookie.concat("; ").concat(strSecured);
				cookies.add(cookie);
			}

			this.cookies = cookies;

			return this.cookies;
		}
	}

	@Override
	public String getCn() {
		return this.cn;
	}

	@Override
	public JSONObject getServerData() {
		return this.serverData;
	}

	@Override
	public ChannelData getChannelData() {
		return this.channelData;
	}

	/**
	 * Second stage: GET {channelAuthUrl}/access with ac, gameCode and appId, with 15-second
	 * connect and read timeouts. A 200 or 201 whose body lacks either token gives 69634, and any
	 * other status gives 69633.
	 */
	private void getQihooAccessToken(final String code) {

		if (!TextUtils.isEmpty(code)) {

			final String appId = appKey;
			String url = signConfig.getChannelAuthUrl() + "/access";
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("ac", code);
			parameters.put("gameCode", gameCode);
			parameters.put("appId", appId);

			NetworkEnvironment environment = new NetworkEnvironment(url, "GET");
			environment.connectionTimeout = 15000;
			environment.soTimeout = 15000;

			Qihoo360Thread thread = new Qihoo360Thread(environment, null, new Qihoo360Callback() {

				@Override
				public void onReceive(int responseCode, String message) {

					if (HttpStatus.SC_OK == responseCode || HttpStatus.SC_CREATED == responseCode) {
						try {
							JSONObject jsonObject = new JSONObject(message);
							String accessToken = jsonObject.getString("access_token");
							String refreshToken = jsonObject.getString("refresh_token");
							// Created here, so the next stage's setUserId can rely on it.
							channelData = new ChannelData("360", accessToken, refreshToken);

							getQihooLoginInfo(accessToken);

						} catch (JSONException e) {
							e.printStackTrace();
							Result result = new ResultImpl(69634, e.getMessage());
							signInListener.onSignIn(result);
						}
					} else {
						Result result = new ResultImpl(69633, "qihoo360 http network error");
						signInListener.onSignIn(result);
					}
				}
			});
			thread.start(parameters);

		} else {
			Result result = new ResultImpl(69635, "user canceled");
			signInListener.onSignIn(result);
		}

	}

	/**
	 * Third stage: GET {channelAuthUrl}/profile with the access token, reading the user "id" into
	 * channelData before the game-server sign-in.
	 */
	private void getQihooLoginInfo(final String accessToken){
		if (!TextUtils.isEmpty(accessToken)) {

			if(isLogging)
				System.out.println("qihoo360 accessToken received");

			String url = this.signConfig.getChannelAuthUrl() + "/profile";
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("accessToken", accessToken);

			NetworkEnvironment environment = new NetworkEnvironment(url, "GET");
			environment.connectionTimeout = 15000;
			environment.soTimeout = 15000;

			Qihoo360Thread thread = new Qihoo360Thread(environment, null, new Qihoo360Callback() {

				@Override
				public void onReceive(int responseCode, String message) {
					if (HttpStatus.SC_OK == responseCode || HttpStatus.SC_CREATED == responseCode) {
						try {
							JSONObject jsonObject = new JSONObject(message);
							String userId = jsonObject.getString("id");
							channelData.setUserId(userId);

							channelSignIn();

						} catch (JSONException e) {
							e.printStackTrace();
							Result result = new ResultImpl(69634, e.getMessage());
							signInListener.onSignIn(result);
						}
					} else {
						Result result = new ResultImpl(69633, "qihoo360 http network error");
						signInListener.onSignIn(result);
					}
				}
			});
			thread.start(parameters);
		} else {
			// An empty token reports 69634 without making a request.
			Result result = new ResultImpl(69634, "qihoo360 accessToken is null");
			signInListener.onSignIn(result);
		}
	}

	/**
	 * Final stage: POST the channel access token to the game's sign-in URL along with the channel
	 * code, game code, domain and default locale (for example "en_US").
	 */
	private void channelSignIn() {

		String accessToken = channelData.getAccessToken();
		String channelCode = "360";
		String url = this.signConfig.getChannelSignInUrl();
		String domain = this.signConfig.getDomain();
		String locale = Locale.getDefault().toString();

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("accessToken", accessToken);
		parameters.put("channelCode", channelCode);
		parameters.put("gameCode", gameCode);
		parameters.put("domain", domain);
		parameters.put("locale", locale);

		NetworkEnvironment environment = new NetworkEnvironment(url, "POST");

		SignThread thread = new SignThread(environment, null, new SignCallback() {

			@Override
			public void onReceive(int responseCode, String message) {
				// A 200 or 201 body must hold response.errorCode, errorMessage, servers,
				// cookies.PublicToken and clients.cn; if any is missing a JSONException is thrown
				// and the listener gets 69634.
				if (HttpStatus.SC_OK == responseCode || HttpStatus.SC_CREATED == responseCode) {
					try {
						JSONObject jsonObject = new JSONObject(message);
						JSONObject jsonObjectResponse = jsonObject.getJSONObject("response");

						if(isLogging) {
							System.out.println(message);
						}

						int errorCode = jsonObjectResponse.getInt("errorCode");
						String errorMessage = jsonObjectResponse.getString("errorMessage");

						// A non-zero errorCode reports 65538 with the server's errorMessage, and
						// no state is stored.
						if(errorCode == 0) {

							serverData = jsonObjectResponse.getJSONObject("servers");

							JSONObject cookies = jsonObjectResponse.getJSONObject("cookies");
							publicToken = cookies.getString(COOKIE_PUBLIC_TOKEN);
                            // SecureToken is optional and arrives as an object whose "$" field
                            // holds the value; when it is absent, secureToken is not changed.
                            JSONObject secureTokenObject = cookies.optJSONObject(COOKIE_SECURE_TOKEN);
                            if(secureTokenObject != null) {
                                secureToken = secureTokenObject.optString("$");
                            }
                            // The new tokens make any cached cookie list out of date.
                            SignImpl.this.cookies = null;

							JSONObject client = jsonObjectResponse.getJSONObject("clients");
							cn = client.getString("cn");

							ResultImpl result = new ResultImpl(Result.SUCCESS, "success");
							// The listener is told of success before the refresh timers are set
							// up.
							signInListener.onSignIn(result);

							// Cancelling any previous timer keeps repeated sign-ins to one pending
							// refresh of each kind.
							if(channelTimer != null) {
								channelTimer.cancel();
								channelTimer.purge();
								channelTimer = null;
							}
							TimerTask channelRefreshTask = new TimerTask() {
								//Timer가 동작할 코드
								public void run()
								{
									refreshChannelToken();
								}
							};

							channelTimer = new Timer();
							// First channel-token refresh in twelve hours (43,200,000 ms); the
							// public-token refresh below fires after three hours.
							channelTimer.schedule(channelRefreshTask, CHANNEL_TIMER_DELAY);

							if(timer != null) {
								timer.cancel();
								timer.purge();
								timer = null;
							}
							TimerTask refreshTokenTask = new TimerTask() {

								@Override
								public void run() {
									refreshToken();
								}
							};
							timer = new Timer();
							timer.schedule(refreshTokenTask, THREE_HOUR);

						} else {
							Result result = new ResultImpl(65538, errorMessage);
							signInListener.onSignIn(result);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Result result = new ResultImpl(69634, e.getMessage());
						signInListener.onSignIn(result);
						return;
					}

				} else {
					Result result = new ResultImpl(69633, "channel sign-in http network error");
					signInListener.onSignIn(result);
					return;
				}

			}
		});
		thread.start(parameters);
	}

	private void refreshChannelToken() {
		// Does nothing without channel data or a refresh token, so the refresh chain ends there.
		if(channelData != null && channelData.getRefreshToken() != null) {
			String appId = appKey;
			String refreshToken = channelData.getRefreshToken();
			// GET {channelAuthUrl}/refresh with the refresh token, gameCode and appId, with
			// 15-second timeouts.
			String url = signConfig.getChannelAuthUrl() + "/refresh";
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("refreshToken", refreshToken);
			parameters.put("gameCode", gameCode);
			parameters.put("appId", appId);

			NetworkEnvironment environment = new NetworkEnvironment(url, "GET");
			environment.connectionTimeout = 15000;
			environment.soTimeout = 15000;

			Qihoo360Thread thread = new Qihoo360Thread(environment, null, new Qihoo360Callback() {

				@Override
				public void onReceive(int responseCode, String message) {
					// channelData is null if the user signed out while the request was in flight;
					// the loop then stops without rescheduling.
					ChannelData current = channelData;
					if (current == null) {
						return;
					}
					long delay;

					// Success stores both new tokens and waits twelve hours; a missing field or a
					// non-200/201 status retries after 60,000 ms.
					if (HttpStatus.SC_OK == responseCode || HttpStatus.SC_CREATED == responseCode) {
						try {
							delay = CHANNEL_TIMER_DELAY;

							JSONObject jsonObject = new JSONObject(message);
							String accessToken = jsonObject.getString("access_token");
							String refreshToken = jsonObject.getString("refresh_token");
							current.setAccessToken(accessToken);
							current.setRefreshToken(refreshToken);

						} catch (JSONException e) {
							e.printStackTrace();
							delay = MIN;
						}
					} else {
						delay = MIN;
					}

					// The one-shot timer is replaced each round, which is what turns it into a
					// repeating loop.
					if(channelTimer != null) {
						channelTimer.cancel();
						channelTimer.purge();
						channelTimer = null;
					}
					TimerTask task = new TimerTask() {
						//Timer가 동작할 코드
						public void run()
						{
							refreshChannelToken();
						}
					};

					channelTimer = new Timer();
					channelTimer.schedule(task, delay);
				}
			});
			thread.start(parameters);

		}
	}

	private void refreshToken() {
		// Runs only while signed in; it sends publicToken, plus secureToken when one is held, to
		// the refresh URL.
		if(this.publicToken != null) {
			NetworkEnvironment environment = new NetworkEnvironment(this.signConfig.getRefreshTokenUrl(), "GET");

			SignCallback callback = new SignCallback() {

				@Override
				public void onReceive(int responseCode, String message) {

					// Signed out while the request was in flight: stop without rescheduling.
					if (SignImpl.this.publicToken == null) {
						return;
					}

					// Any 200 or 201 waits three hours, even when resultCode is not SUCCESS or the
					// body fails to parse; any other status retries after one minute. For example,
					// a 500 gives 60,000 ms and a 200 with a failed resultCode gives 10,800,000
					// ms.
					long delayTime = THREE_HOUR;

					if(HttpStatus.SC_OK == responseCode || HttpStatus.SC_CREATED == responseCode) {
						try {
							JSONObject object = new JSONObject(message);

							JSONObject refreshToken = object.getJSONObject("refreshToken");

							if(refreshToken.getString("resultCode").equals("SUCCESS")) {
								String publicToken = refreshToken.getString("publicToken");

								// getString makes the secureToken key mandatory, but an empty
								// value keeps the current secure token.
								String secureToken = refreshToken.getString("secureToken");

								SignImpl.this.publicToken = publicToken;

								if(secureToken != null && secureToken.length() != 0) {
									SignImpl.this.secureToken = secureToken;
								}
								// The cookies are rebuilt from the new tokens on the next
								// getCookies call.
								SignImpl.this.cookies = null;

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						delayTime = MIN;
					}

					if(timer != null) {
						timer.cancel();
						timer.purge();
						timer = null;
					}
					TimerTask task = new TimerTask() {

						@Override
						public void run() {
							refreshToken();
						}
					};
					timer = new Timer();
					timer.schedule(task, delayTime);
				}
			};

			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("publicToken", this.publicToken);
			if(this.secureToken != null) {
				parameters.put("secureToken", this.secureToken);
			}
			SignThread thread = new SignThread(environment, null, callback);
			thread.start(parameters);
		}
	}

	/**
	 * Returns null unless all four keys are present, even if some values are empty; a null result
	 * makes initialize fetch a new map.
	 */
	private SignConfiguration getConfiguration(Map<String, String> gmc2) {

		SignConfiguration signConfiguration = null;

		String channelSignInUrl = gmc2.get(URL_CHANNEL_SIGN_IN);
		if (channelSignInUrl != null) {
			String refreshTokenUrl = gmc2.get(URL_REFRESH_TOKEN);
			if (refreshTokenUrl != null) {
				String channelAuthUrl = gmc2.get(URL_CHANNEL_AUTH);
				if (channelAuthUrl != null) {
					String domain = gmc2.get(DOMAIN);
					if (domain != null) {
						signConfiguration = new SignConfiguration();
						signConfiguration.setChannelSignInUrl(channelSignInUrl);
						signConfiguration.setRefreshTokenUrl(refreshTokenUrl);
						signConfiguration.setChannelAuthUrl(channelAuthUrl);
						signConfiguration.setDomain(domain);
					}
				}
			}
		}

		return signConfiguration;
	}

	private String getImei(Context context) {

		// The device id is sent to the login activity as app_imei.
		String result = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		return result;
	}

	/**
	 * Expects {"errno":0,"data":{"code":...}}; a missing errno counts as 0 through optInt. An
	 * empty string, a parse error or a non-zero errno gives null.
	 */
	private String parseAuthorizationCode(String jsonStr) {
		String authCode = null;
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				int errno = json.optInt("errno");
				if (errno == 0) {
					authCode = json.optJSONObject("data").optString(JSON_NAME_CODE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (isLogging) {
			// Only whether a code was found is logged, not the code itself.
			Log.d(TAG, "parseAuthorizationCode present=" + !TextUtils.isEmpty(authCode));
		}
		return authCode;
	}
}
