/*
 * Bridges a game client to two back ends. execute routes a channel function code either to a
 * direct HTTP profile request or to the game-center SDK's Matrix calls. The public request methods
 * send profile, buddy, game-info and group-talk requests through NetworkManager. SDK results pass
 * through addCn, which gathers id and qid values from the returned JSON, resolves unseen ones with
 * getChannelUsers, caches each key-to-cn pair in channelUser and hands back a copy of the JSON
 * with cn fields added. Each request method checks its arguments, records a failure with
 * Error.setLastError and returns false, or builds a DukeCallback and returns true once the request
 * is handed over; initialize must succeed first because requests read URLs and the logging flag
 * from the stored Environment.
 */
package net.zalvovan.m.platform.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.qihoo.gamecenter.sdk.protocols.IDispatcherCallback;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.listener.ExecuteListener;
import net.zalvovan.m.platform.network.callback.DukeCallback;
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
import net.zalvovan.m.platform.network.data.buddy.BlockBuddyList;
import net.zalvovan.m.platform.network.data.buddy.BuddyGameList;
import net.zalvovan.m.platform.network.data.buddy.BuddyList;
import net.zalvovan.m.platform.network.data.gamecomment.GameCommentList;
import net.zalvovan.m.platform.network.data.gamemaster.GameMasterList;
import net.zalvovan.m.platform.network.data.gamemaster.GamePlayHistory;
import net.zalvovan.m.platform.network.data.gamemaster.GamePlayHistoryList;
import net.zalvovan.m.platform.network.data.profile.Profile;
import net.zalvovan.m.platform.network.data.profile.ProfileList;
import net.zalvovan.m.platform.network.data.profile.User;
import net.zalvovan.m.platform.network.data.profile.UserList;
import net.zalvovan.m.platform.network.data.talk.FixedGroupList;
import net.zalvovan.m.platform.network.data.talk.GroupList;
import net.zalvovan.m.platform.network.data.talk.TalkGroupNoReadCountList;
import net.zalvovan.m.platform.network.data.talk.TalkGroupProfile;
import net.zalvovan.m.platform.network.data.talk.TalkGroupProfileList;
import net.zalvovan.m.platform.network.data.talk.TalkList;
import net.zalvovan.m.platform.network.manager.NetworkManager;
import net.zalvovan.m.platform.network.manager.NetworkEnvironment;
import net.zalvovan.m.sign.impl.network.Qihoo360Callback;
import net.zalvovan.m.sign.impl.network.Qihoo360Thread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one configured Environment, one NetworkManager and one shared thread pool for its whole
 * life, so an instance is created once, initialized, used for many asynchronous requests and
 * finally released with destroy. The boolean returned by each public request method only says
 * whether the request was handed to NetworkManager; the real outcome always arrives later through
 * the callback, whose first argument is MP_ERROR_SUCCESS, a mapped server error code or the raw
 * HTTP status.
 */
public class Network {
	/**
	 * Stays null until initialize is called with a non-null argument. Every request method
	 * dereferences it for a base URL and for the isLogging flag inside its callback, so a request
	 * made before initialize fails with a NullPointerException rather than a false return.
	 */
	private Environment environment;
	/**
	 * Copied from environment.gameCode by initialize. Only access checks it, treating null as an
	 * unset game; the other methods take a game code as a parameter when they need one.
	 */
	private String gameCode;

	/**
	 * Built once in the constructor around the shared pool and reused for every request;
	 * initialize only changes its logging setting.
	 */
	private NetworkManager networkManager;

	/**
	 * Shared with NetworkManager, which receives it in the constructor, so requests from every
	 * method compete for the same threads and the same bounded queue.
	 */
	private ThreadPoolExecutor threadPool;
	/**
	 * Bounded work queue for the pool. With a bounded queue, ThreadPoolExecutor grows past its
	 * core threads only when the queue is full.
	 */
	private ArrayBlockingQueue<Runnable> queue;

	/**
	 * Cache filled by addCn from getChannelUsers results and read by getChannelUserKeyList and
	 * getJSONObjectAddCn. A key already present is never requested again. Entries are only added
	 * or overwritten, never removed, until destroy clears the whole map.
	 */
	private Map<String/* channelUserKey */, String/* cn */> channelUser;

	/**
	 * Fields set to null here are overwritten by the pool and manager below; environment and
	 * gameCode stay null until initialize.
	 */
	public Network() {
		this.environment = null;
		this.gameCode = null;

		this.networkManager = null;

		this.threadPool = null;
		// Capacity 100. With the pool below, at most 100 tasks wait while up to 32 threads run;
		// one more submission at that point is rejected by the executor's default abort policy
		// with a RejectedExecutionException.
		this.queue = new ArrayBlockingQueue<Runnable>(100);

		// Two core threads are kept alive, up to 32 threads in total, and threads above the core
		// count are released after 20 idle seconds. Because the queue is bounded, threads 3 to 32
		// are created only once 100 tasks are already waiting.
		this.threadPool = new ThreadPoolExecutor(2, 32, 20L, TimeUnit.SECONDS, queue);

		// The manager must be constructed after the pool, because it receives the pool here and
		// has no other way to get it.
		this.networkManager = new NetworkManager(this.threadPool);

		// Plain HashMap. Callback code writes to it on whatever thread delivers a response, and
		// readers run on other threads.
		this.channelUser = new HashMap<String, String>();
	}

	/**
	 * shutdown stops the pool from accepting new tasks while letting tasks already queued or
	 * running finish. Their callbacks can still fire after this returns. The cache is then emptied
	 * and the field set to null.
	 */
	public void destroy() {
		this.threadPool.shutdown();
		this.channelUser.clear();
		this.channelUser = null;
	}

	public Environment getEnvironment() {
		return this.environment;
	}

	public String getGameCode() {
		return this.gameCode;
	}

	/**
	 * Stores the environment before validating it, so a call with a null or empty gameCode still
	 * replaces environment and gameCode even though it returns false. For example, an Environment
	 * whose gameCode is an empty string sets MP_ERROR_INVALID_PARAM, returns false and leaves
	 * this.gameCode as the empty string. A null argument changes nothing and sets
	 * MP_ERROR_NULL_PARAM.
	 */
	public boolean initialize(Environment environment) {
		boolean success = false;
		if (environment == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
			success = false;
		} else {
			this.environment = environment;
			this.gameCode = this.environment.gameCode;

			// Null and empty game codes are rejected separately but with the same
			// MP_ERROR_INVALID_PARAM code, so a caller cannot tell which case occurred.
			if (this.gameCode == null) {
				Error.setLastError(Error.MP_ERROR_INVALID_PARAM);
				success = false;
			} else if (this.gameCode.length() == 0) {
				Error.setLastError(Error.MP_ERROR_INVALID_PARAM);
				success = false;
			} else {
				// The logging flag reaches the manager only on the success path. A rejected
				// environment leaves the manager's previous logging setting in place.
				this.networkManager.setIsLogging(environment.isLogging);
				success = true;
			}
		}

		return success;
	}

	/**
	 * Entry point for channel functions. It copies the channel access token into the bundle under
	 * access_token and dispatches on functionCode to one handler, which reports through listener.
	 * A null JSONObject passed to listener.onCompleted stands for failure, an unsupported channel
	 * or function, or an empty result. The cookie list is only needed by handlers that end in
	 * addCn, where it is forwarded to getChannelUsers.
	 */
	public void execute(final List<String> cookie, final Activity activity, final String channelCode, MobilePlatform.FunctionCode functionCode, Bundle bundle,
			JSONObject channelInfo, final ExecuteListener listener) {
		// Handlers read every parameter with bundle.getString, so a missing bundle becomes an
		// empty one. Required values then read as null and those handlers complete with null.
		if (bundle == null) {
			bundle = new Bundle();
		}
		String access_token = channelInfo.optString("accessToken");
		if (access_token == null) {
			listener.onCompleted(null);
		}
		// From here on the token travels only inside the bundle; every handler reads it back under
		// access_token and forwards it to the SDK or to the HTTP request.
		bundle.putString("access_token", access_token);

		// functionCode must not be null, since a switch over an enum dereferences its value.
		switch (functionCode) {
			case GET_USER:
				getUser(cookie, activity, bundle, listener);
				break;
			case GET_BUDDY_LIST:
				// Routing for GET_BUDDY_LIST: a null channel code or exactly "360" goes to
				// getGameFriends. "contact" in any letter case, for example "Contact", goes to
				// getContactContent. Any other code, for example "abc", completes with null
				// without a request.
				if (channelCode != null && !channelCode.equals("360")) {
					if (channelCode.equalsIgnoreCase("contact")) {
						getContactContent(cookie, activity, bundle, listener);
					} else {
						listener.onCompleted(null);
					}
				} else {
					getGameFriends(cookie, activity, bundle, listener);
				}
				break;
			// GET_CONTACT_BUDDY_LIST always takes the contact path, whatever channelCode says.
			case GET_CONTACT_BUDDY_LIST:
				getContactContent(cookie, activity, bundle, listener);
				break;
			case INVITE_BUDDY:
				inviteFriendBatch(cookie, activity, bundle, listener);
				break;
			case ADD_BUDDY:
				addFriends(cookie, activity, bundle, listener);
				break;
			case UPLOAD_SCORE:
				uploadScore(cookie, activity, bundle, listener);
				break;
			case GET_BUDDY_RANK:
				getRankFriends(cookie, activity, bundle, listener);
				break;
			case GET_RANK:
				getRank(cookie, activity, bundle, listener);
				break;
			case SEND_MESSAGE:
				sendMessage(cookie, activity, bundle, listener);
				break;
			case SHARE_SNS:
				sinaWeiboShare(cookie, activity, bundle, listener);
				break;
			// UPDATE_PROFILE is served by showUserProfile, which opens an SDK activity rather than
			// running a background SDK call.
			case UPDATE_PROFILE:
				showUserProfile(cookie, activity, bundle, listener);
				break;
			// Function codes without a branch complete at once with null, so callers get a reply
			// for every code.
			default:
				listener.onCompleted(null);
				break;
		}
	}

	/**
	 * Fetches the channel profile with an HTTP GET on channelAuthUrl plus "/profile", sending the
	 * token as the accessToken parameter. The reply goes straight to the listener as parsed JSON
	 * and does not pass through addCn, so no cn field is added. This private overload is selected
	 * by its Activity and Bundle parameters and is unrelated to the public getUser that takes a
	 * cn.
	 */
	private void getUser(final List<String> cookie, final Activity activity, Bundle bundle, final ExecuteListener listener) {
		String access_token = bundle.getString("access_token");

		String requestURL = this.environment.channelAuthUrl + "/profile";

		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("accessToken", access_token);

		// HTTP connection timeouts
		NetworkEnvironment networkEnvironment = new NetworkEnvironment(requestURL, "GET");
		// Both values are in milliseconds: 15 seconds to connect and 15 seconds to wait for data.
		networkEnvironment.connectionTimeout = 15000;
		networkEnvironment.soTimeout = 15000;

		// No extra header object is given; the request carries only the URL, method, timeouts and
		// the parameter map passed to start.
		Qihoo360Thread qihoo360Thread = new Qihoo360Thread(networkEnvironment, null, new Qihoo360Callback() {
			@Override
			public void onReceive(int statusCode, String message) {
				// With logging enabled, the status and the raw body, including any profile data,
				// go to standard output.
				if (environment.isLogging) {
					System.out.println("errorCode : " + statusCode);
					System.out.println("responseData : " + message);
				}

				// Both 200 and 201 count as success. A success body that is not a JSON object
				// still completes with null after the stack trace is printed, so the listener sees
				// the same value for parse errors and HTTP errors.
				if (HttpURLConnection.HTTP_OK == statusCode || HttpURLConnection.HTTP_CREATED == statusCode) {
					try {
						listener.onCompleted(new JSONObject(message));
					} catch (JSONException e) {
						e.printStackTrace();
						listener.onCompleted(null);
					}
				} else {
					listener.onCompleted(null);
				}
			}
		});
		// The parameter map is supplied at start, not in the constructor; the callback above runs
		// once the response or failure is known.
		qihoo360Thread.start(parameterMap);
	}

	/**
	 * Opens the SDK's profile screen through matrixInvokeActivity with function_code 39, the app
	 * key read from the activity, the orientation flag and the token. Whatever JSON the screen
	 * returns is enriched with cn values by addCn before it reaches the listener.
	 */
	private void showUserProfile(List<String> cookie, Activity activity, Bundle bundle, final ExecuteListener listener) {
		String app_key = Matrix.getAppKey(activity);
		String access_token = bundle.getString("access_token");

		// The flag is true when the display is turned a quarter turn, 90 or 270 degrees, from its
		// natural orientation. Display.getRotation is relative to the device's natural
		// orientation, so on a device whose natural orientation is landscape the flag is true
		// while the screen shows portrait. The same test is repeated in most handlers below.
		boolean screen_orientation = false;
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int orientation = display.getRotation();
		if (Surface.ROTATION_90 == orientation || Surface.ROTATION_270 == orientation)
			screen_orientation = true;

		Intent intent = new Intent();
		intent.putExtra("function_code", 39);
		intent.putExtra("app_key", app_key);
		intent.putExtra("screen_orientation", screen_orientation);
		intent.putExtra("access_token", access_token);

		matrixInvokeActivity(cookie, activity, intent, listener);
	}

	/**
	 * Requests the game friend list from the SDK with function_code 16. Paging values are sent as
	 * strings and default to start "1" and count "20"; for example, a bundle carrying only count
	 * "50" sends start "1" and count "50". The reply goes through addCn.
	 */
	private void getGameFriends(List<String> cookie, final Activity activity, Bundle bundle, final ExecuteListener listener) {
		String app_key = Matrix.getAppKey(activity);
		String start = bundle.getString("start"); // optional using default if
													// param is null
		String count = bundle.getString("count"); // optional using default if
													// param is null
		String access_token = bundle.getString("access_token");

		// The defaults are applied here, so the intent always carries both start and count, unlike
		// getContactContent, which leaves them out.
		if (start == null) {
			start = "1";
		}

		if (count == null) {
			count = "20";
		}

		Intent intent = new Intent();
		intent.putExtra("function_code", 16);
		intent.putExtra("app_key", app_key);
		intent.putExtra("start", start);
		intent.putExtra("count", count);
		intent.putExtra("access_token", access_token);

		matrixExecute(cookie, activity, intent, listener);
	}

	/**
	 * Sends a batch invite through the SDK with function_code 19. phones and sms are required, and
	 * a missing one completes with null before any SDK call. qid is added only when present, so
	 * the SDK never sees a null qid extra.
	 */
	private void inviteFriendBatch(List<String> cookie, final Activity activity, Bundle bundle, final ExecuteListener listener) {
		String app_key = Matrix.getAppKey(activity);
		String phones = bundle.getString("phones");
		String qid = bundle.getString("qid"); // optional using null if param is
												// null
		String sms = bundle.getString("sms");
		String access_token = bundle.getString("access_token");

		// Orientation is read before the required parameters are checked, so the window service is
		// queried even for requests that end with null.
		boolean screen_orientation = false;
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int orientation = display.getRotation();
		if (Surface.ROTATION_90 == orientation || Surface.ROTATION_270 == orientation)
			screen_orientation = true;

		if (phones == null) {
			listener.onCompleted(null);
			return;
		}

		if (sms == null) {
			listener.onCompleted(null);
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("function_code", 19);
		intent.putExtra("app_key", app_key);
		intent.putExtra("phones", phones);

		if (qid != null) {
			intent.putExtra("qid", qid);
		}

		intent.putExtra("sms", sms);
		intent.putExtra("screen_orientation", screen_orientation);
		intent.putExtra("access_token", access_token);

		matrixExecute(cookie, activity, intent, listener);
	}

	/**
	 * Starts the SDK add-friend flow with function_code 15. It needs no bundle values beyond the
	 * token; only the app key, orientation flag and token are sent, and the result passes through
	 * addCn.
	 */
	private void addFriends(List<String> cookie, final Activity activity, Bundle bundle, final ExecuteListener listener) {
		String app_key = Matrix.getAppKey(activity);
		String access_token = bundle.getString("access_token");

		boolean screen_orientation = false;
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int orientation = display.getRotation();
		if (Surface.ROTATION_90 == orientation || Surface.ROTATION_270 == orientation)
			screen_orientation = true;

		Intent intent = new Intent();
		intent.putExtra("function_code", 15);
		intent.putExtra("app_key", app_key);
		intent.putExtra("screen_orientation", screen_orientation);
		intent.putExtra("access_token", access_token);
		matrixExecute(cookie, activity, intent, listener);
	}

	/**
	 * Uploads a score through the SDK with function_code 20. score is required and kept as the
	 * caller's string, not parsed as a number. topnid falls back to "0", so a bundle with only
	 * score "1200" sends score "1200" and topnid "0".
	 */
	private void uploadScore(List<String> cookie, final Activity activity, Bundle bundle, final ExecuteListener listener) {
		String app_key = Matrix.getAppKey(activity);
		String score = bundle.getString("score"); // required
		String topnid = bundle.getString("topnid"); // optional, default value
													// is 0.
		String access_token = bundle.getString("access_token");

		if (score == null) {
			listener.onCompleted(null);
			return;
		}

		if (topnid == null) {
			topnid = "0";
		}

		Intent intent = new Intent();
		intent.putExtra("function_code", 20);
		intent.putExtra("app_key", app_key);
		intent.putExtra("score", score);
		intent.putExtra("topnid", topnid);
		intent.putExtra("access_token", access_token);
		matrixExecute(cookie, activity, intent, listener);
	}

	/**
	 * Requests contact content from the SDK with function_code 25. Unlike getGameFriends, start
	 * and count are optional and are left out of the intent when absent rather than defaulted, so
	 * the SDK chooses the paging.
	 */
	private void getContactContent(final List<String> cookie, final Activity activity, Bundle bundle, final ExecuteListener listener) {
		String app_key = Matrix.getAppKey(activity);
		String access_token = bundle.getString("access_token");
		String start = bundle.getString("start"); // optional, not sent if
													// param is null
		String count = bundle.getString("count"); // optional, not sent if
													// param is null

		boolean screen_orientation = false;
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int orientation = display.getRotation();
		if (Surface.ROTATION_90 == orientation || Surface.ROTATION_270 == orientation)
			screen_orientation = true;

		Intent intent = new Intent();
		intent.putExtra("function_code", 25);
		intent.putExtra("app_key", app_key);

		if (start != null) {
			intent.putExtra("start", start);
		}

		if (count != null) {
			intent.putExtra("count", count);
		}

		intent.putExtra("screen_orientation", screen_orientation);
		intent.putExtra("access_token", access_token);
		matrixExecute(cookie, activity, intent, listener);
	}

	/**
	 * Shares text through the SDK with function_code 26. weibo_content is required and a missing
	 * value completes with null. No orientation flag is sent for this call.
	 */
	private void sinaWeiboShare(List<String> cookie, final Activity activity, Bundle bundle, final ExecuteListener listener) {
		String app_key = Matrix.getAppKey(activity);
		String weibo_content = bundle.getString("weibo_content");
		String access_token = bundle.getString("access_token");

		if (weibo_content == null) {
			listener.onCompleted(null);
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("function_code", 26);
		intent.putExtra("app_key", app_key);
		intent.putExtra("weibo_content", weibo_content);
		intent.putExtra("access_token", access_token);

		matrixExecute(cookie, activity, intent, listener);
	}

	/**
	 * Sends a message through the SDK with function_code 32. content and qid are both required and
	 * checked in that order; type falls back to "gift". For example, content "hi" and qid "77"
	 * with no type sends type "gift".
	 */
	private void sendMessage(List<String> cookie, final Activity activity, Bundle bundle, final ExecuteListener listener) {
		String app_key = Matrix.getAppKey(activity);
		String content = bundle.getString("content");
		String qid = bundle.getString("qid");
		String access_token = bundle.getString("access_token");
		String type = bundle.getString("type"); // optional using gift if param
												// is null

		boolean screen_orientation = false;
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int orientation = display.getRotation();
		if (Surface.ROTATION_90 == orientation || Surface.ROTATION_270 == orientation)
			screen_orientation = true;

		if (content == null) {
			listener.onCompleted(null);
			return;
		}

		if (qid == null) {
			listener.onCompleted(null);
			return;
		}

		if (type == null) {
			type = "gift";
		}

		Intent intent = new Intent();
		intent.putExtra("function_code", 32);
		intent.putExtra("app_key", app_key);
		intent.putExtra("content", content);
		intent.putExtra("qid", qid);

		intent.putExtra("type", type);

		intent.putExtra("screen_orientation", screen_orientation);
		intent.putExtra("access_token", access_token);
		matrixExecute(cookie, activity, intent, listener);
	}

	/**
	 * Requests a friend ranking through the SDK with function_code 21. start and count default to
	 * "1" and "20" as in getGameFriends, while topnid and orderby are only sent when given.
	 */
	private void getRankFriends(List<String> cookie, final Activity activity, Bundle bundle, final ExecuteListener listener) {
		String app_key = Matrix.getAppKey(activity);
		String start = bundle.getString("start"); // optional using default value
													// as 1
		String count = bundle.getString("count"); // optional using default value
													// as 20
		String topnid = bundle.getString("topnid"); // optional using null if
													// param is null
		String orderby = bundle.getString("orderby"); // optional using null if
														// param is null
		String access_token = bundle.getString("access_token");

		if (start == null) {
			start = "1";
		}

		if (count == null) {
			count = "20";
		}

		Intent intent = new Intent();
		intent.putExtra("function_code", 21);
		intent.putExtra("app_key", app_key);
		intent.putExtra("start", start);
		intent.putExtra("count", count);
		if (topnid != null) {
			intent.putExtra("topnid", topnid);
		}
		if (orderby != null) {
			intent.putExtra("orderby", orderby);
		}
		intent.putExtra("access_token", access_token);
		matrixExecute(cookie, activity, intent, listener);
	}

	/**
	 * Requests a general ranking through the SDK with function_code 22. It sends no paging values
	 * at all; topnid and orderby are optional as in getRankFriends.
	 */
	private void getRank(List<String> cookie, final Activity activity, Bundle bundle, final ExecuteListener listener) {
		String app_key = Matrix.getAppKey(activity);
		String topnid = bundle.getString("topnid"); // optional using null if
													// param is null
		String orderby = bundle.getString("orderby"); // optional using null if
														// param is null
		String access_token = bundle.getString("access_token");

		Intent intent = new Intent();
		intent.putExtra("function_code", 22);
		intent.putExtra("app_key", app_key);
		if (topnid != null) {
			intent.putExtra("topnid", topnid);
		}
		if (orderby != null) {
			intent.putExtra("orderby", orderby);
		}
		intent.putExtra("access_token", access_token);
		matrixExecute(cookie, activity, intent, listener);
	}

	/**
	 * Runs an SDK call without a screen of its own. The SDK's result string is handed to addCn
	 * together with the caller's cookie, which addCn needs for the getChannelUsers lookup.
	 */
	private void matrixExecute(final List<String> cookie, Activity activity, Intent intent, final ExecuteListener listener) {
		Matrix.execute(activity, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String jsonString) {
				addCn(cookie, jsonString, listener);
			}
		});
	}

	/**
	 * Same as matrixExecute, but through Matrix.invokeActivity, which presents an SDK activity;
	 * the result string takes the same route through addCn.
	 */
	private void matrixInvokeActivity(final List<String> cookie, Activity activity, Intent intent, final ExecuteListener listener) {
		Matrix.invokeActivity(activity, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String jsonString) {
				addCn(cookie, jsonString, listener);
			}
		});
	}

	/**
	 * Enriches an SDK result with cn values and completes the listener. A null string completes
	 * with null. Otherwise id and qid values not yet in channelUser are collected; if there are
	 * none, a copy with cn fields from the cache is returned at once. If some are missing, they
	 * are looked up with one getChannelUsers call and the copy is built after the reply. For
	 * example, {"list":[{"qid":123},{"qid":"456"}]} with an empty cache looks up "123,456"; if 123
	 * maps to cn "ab" and 456 to an empty cn, the listener gets
	 * {"list":[{"qid":"123","cn":"ab"},{"qid":"456"}]}.
	 */
	private void addCn(List<String> cookie, String jsonString, final ExecuteListener listener) {
		if (jsonString == null) {
			listener.onCompleted(null);
			return;
		}

		try {
			// The list is only checked against the cache, not against itself, so a key that
			// appears twice in the result is queued twice; two entries with qid 9 produce the
			// lookup string "9,9".
			final List<String> channelUserKeyList = new ArrayList<String>();
			// The result must be a JSON object at the top level. A top-level array or plain text
			// throws here, and the catch below completes with null.
			final JSONObject jsonObj = new JSONObject(jsonString);
			getChannelUserKeyList(jsonObj, channelUserKeyList);

			// Taken both when the result has no id or qid keys and when every such value is
			// already cached, so repeated calls for known users make no network request.
			if (channelUserKeyList.size() == 0) {
				JSONObject out = new JSONObject();
				getJSONObjectAddCn(jsonObj, out);

				// An output with no keys becomes null. For example, an SDK result of "{}" reaches
				// the listener as null, the same value used for failures.
				if (out.length() == 0) {
					out = null;
				}

				listener.onCompleted(out);
			} else {
				// Builds a comma-separated list with no trailing comma. The first key starts an
				// empty string and later keys are preceded by a comma, so ["7","8","9"] becomes
				// "7,8,9".
				String strUserKeyList = null;
				for (String userKey : channelUserKeyList) {
					if (strUserKeyList == null) {
						strUserKeyList = new String();
					} else {
						strUserKeyList = strUserKeyList + ",";
					}
					strUserKeyList = strUserKeyList + userKey;
				}

				// On a failed lookup the copy is never built, so out stays empty and the listener
				// receives null, not the un-enriched result. On success the copy is built from the
				// original parsed object kept in jsonObj.
				final OnGetUserListCallback callback = new OnGetUserListCallback() {
					@Override
					public void onReceive(int result, UserList userList) {
						JSONObject out = new JSONObject();
						if (result == Error.MP_ERROR_SUCCESS) {
							// Each returned user is cached by its channel key, and a later entry
							// with the same key overwrites the earlier one. Users the server
							// leaves out are not cached, so their ids are looked up again on the
							// next call.
							for (User user : userList.infos) {
								channelUser.put(user.channelUserKey, user.cn);
							}
							getJSONObjectAddCn(jsonObj, out);
						}

						if (out.length() == 0) {
							out = null;
						}

						listener.onCompleted(out);
					}
				};

				// The channel code is fixed to "360" whatever channel the request came from. The
				// key string is non-null because the list is non-empty, so the argument checks in
				// getChannelUsers pass here, and its returned boolean is not inspected.
				this.getChannelUsers(cookie, "360", strUserKeyList, callback);

			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.onCompleted(null);
		}
	}

	/**
	 * Walks the object depth-first and appends every id or qid value not yet in the cache to out,
	 * which it also returns. Only string, Integer and Long values count; a Double, boolean, null
	 * or nested value under id or qid is skipped. For example, {"qid":5,"friends":[{"id":"x"}]}
	 * with an empty cache yields ["5","x"], with the number turned into the string "5".
	 */
	private List<String> getChannelUserKeyList(JSONObject json, List<String> out) {
		Iterator<?> keys = json.keys();
		try {
			while (keys.hasNext()) {
				String key = (String) keys.next();
				if (isUserKey(key)) {
					String val = null;
					if (json.get(key) instanceof String) {
						val = json.getString(key);
					} else if (json.get(key) instanceof Integer) {
						// Numbers are turned into decimal strings so that 123 and "123" share one
						// cache key.
						val = Integer.toString(json.getInt(key));
					} else if (json.get(key) instanceof Long) {
						val = Long.toString(json.getLong(key));
					} else {
						continue;
					}

					// Cached keys are left out, which keeps the lookup limited to users not yet
					// resolved.
					if (!channelUser.containsKey(val)) {
						out.add(val);
					}

				} else {
					// 상관없는 키에 대해서는 리스트로 추가하지 않는다.
					if (json.get(key) instanceof JSONArray) {
						// Arrays are expected to hold only objects. getJSONObject throws
						// JSONException on any other element, which the catch below turns into an
						// end of the scan at this level, so keys not yet visited in this object
						// are not examined.
						JSONArray arr = json.getJSONArray(key);
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							// Recursion adds into the same out list, so keys from all depths end
							// up in one flat list in visiting order.
							getChannelUserKeyList(obj, out);
						}
					} else if (json.get(key) instanceof JSONObject) {
						JSONObject obj = json.getJSONObject(key);
						getChannelUserKeyList(obj, out);
					}
					// 예외에 대해서는 아무 처리도 하지 않고 리스트에 추가하지도 않는다.
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * Copies json into out with the same shape, writing numeric id and qid values as strings and
	 * adding a "cn" entry beside them when the cache holds a non-empty cn for that value. Callers
	 * read the filled out object; the method returns the input object, not out. If an object
	 * carries both id and qid, or already has its own "cn" key, the cn written last in key
	 * iteration order is the one that remains.
	 */
	private JSONObject getJSONObjectAddCn(JSONObject json, JSONObject out) {
		Iterator<?> keys = json.keys();
		try {
			while (keys.hasNext()) {
				String key = (String) keys.next();
				if (isUserKey(key)) {
					String val = null;
					if (json.get(key) instanceof String) {
						val = json.getString(key);
					} else if (json.get(key) instanceof Integer) {
						val = Integer.toString(json.getInt(key));
					} else if (json.get(key) instanceof Long) {
						val = Long.toString(json.getLong(key));
					} else {
						// An id or qid holding any other type, for example a nested object or a
						// boolean, is copied unchanged and gets no cn.
						out.put(key, json.get(key));
						continue;
					}

					// The copy always stores the string form, so {"id":42} becomes {"id":"42"}
					// whether or not a cn is found.
					out.put(key, val);
					String cn = channelUser.get(val);
					// An empty cn string is treated like a missing one, so users cached with an
					// empty cn get no cn field.
					if (cn != null && cn.length() != 0) {
						out.put("cn", cn);
					}
				} else {
					// 상관없는 키에 대해서는 Out에 그대로 추가해준다.
					if (json.get(key) instanceof JSONArray) {
						JSONArray arr = json.getJSONArray(key);
						JSONArray outArr = new JSONArray();
						// The new array is attached to out before it is filled; since JSONArray
						// holds references, objects added to it afterwards still appear in out.
						out.put(key, outArr);
						for (int i = 0; i < arr.length(); i++) {
							JSONObject outObj = new JSONObject();
							// Each element gets its own output object, added before the recursive
							// fill, so element order matches the source array.
							outArr.put(outObj);
							JSONObject obj = arr.getJSONObject(i);
							getJSONObjectAddCn(obj, outObj);
						}
					} else if (json.get(key) instanceof JSONObject) {
						JSONObject outObj = new JSONObject();
						// Nested objects are rebuilt rather than copied as is, so ids inside them
						// are stringified and given cn fields too.
						out.put(key, outObj);
						JSONObject obj = json.getJSONObject(key);
						getJSONObjectAddCn(obj, outObj);
					} else {
						// Strings, numbers, booleans and JSON null under other keys are copied
						// unchanged.
						out.put(key, json.get(key));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Only the exact, case-sensitive keys "id" and "qid" are user keys; "ID", "Qid" or "userId"
	 * are not, and neither is a null or empty key.
	 */
	private boolean isUserKey(String key) {
		if (key == null || key.length() == 0) {
			return false;
		}

		if (key.equals("id") || key.equals("qid")) {
			return true;
		} else {
			// 키가 존재하지만 사용자 관련 키가 아닌 경우에는 cn을 추가하지 않는다.
			return false;
		}
	}

	/**
	 * Queries the profile service for the session's own account. callback, cookie and gameCode
	 * must all be non-null; the last is null only if initialize never stored a game code. On
	 * status 200 the callback receives the cn, decoded from Base62, and the nickname, each
	 * defaulting to an empty string when the reply lacks it.
	 */
	public boolean access(final List<String> cookie, final OnAccessCallback callback) {
		boolean success = false;
		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (cookie == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (this.gameCode == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			// Reads profileUrl from the stored environment, so initialize must have been called
			// with a non-null Environment before this.
			String url = this.environment.profileUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						try {
							JSONObject json = new JSONObject(data);

							String nickname = "";
							String cn = "";

							if (json.has("cn")) {
								cn = json.getString("cn");
								// Only this method decodes cn from Base62; the other methods pass
								// cn values to and from the server exactly as given.
								cn = Base62.fromBase62String(cn);
							}

							if (json.has("nickname")) {
								nickname = json.getString("nickname");
							}

							// A 200 reply that has neither field still reports success, with an
							// empty cn and an empty nickname.
							callback.onReceive(Error.MP_ERROR_SUCCESS, cn, nickname);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null, null);
						}
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null, null);
						}
					} else {
						// Any other status, for example 404 or 500, is passed to the callback
						// unchanged in the result slot, so callers must tell HTTP codes apart from
						// project codes by value.
						callback.onReceive(result, null, null);
					}
				}
			};

			// The game code set by initialize is sent here; returning true only means the request
			// was queued.
			this.networkManager.access(url, cookie, this.gameCode, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Fetches one user by cn from the profile service. Unlike access, it does not check the cookie
	 * or the game code. On 200 the body is handed to User.LoadJSON without a JSON check here, and
	 * success is reported whatever LoadJSON made of it.
	 */
	public boolean getUser(final List<String> cookie, String cn, final OnGetUserCallback callback) {
		boolean success = false;
		if (cn == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.profileUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {

						User user = new User();
						user.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, user);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getUser(url, cookie, cn, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Resolves channel user keys to platform users. channelUserKeys is one string, comma-separated
	 * when it holds several keys, as addCn builds it. On 200 the parsed UserList is returned;
	 * addCn relies on each entry's channelUserKey and cn to fill the cache.
	 */
	public boolean getChannelUsers(final List<String> cookie, String channelCode, String channelUserKeys, final OnGetUserListCallback callback) {
		boolean success = false;

		if (channelCode == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (channelUserKeys == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.profileUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						// Parsing is left to UserList.LoadJSON, and success is reported even if it
						// finds no users; addCn then caches nothing and leaves the result without
						// cn fields.
						UserList userList = new UserList();
						userList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, userList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getChannelUsers(url, cookie, channelCode, channelUserKeys, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Fetches one profile by cn. The server reply is parsed as a list and only its first entry is
	 * used. An empty list still reports success with a new, empty Profile, so callers cannot tell
	 * a missing user from a blank profile by the result code.
	 */
	public boolean getProfile(final List<String> cookie, String cn, final OnGetProfileCallback callback) {
		boolean success = false;
		if (cn == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.profileUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {

						ProfileList profileList = new ProfileList();
						profileList.LoadJSON(data);

						Profile profileInfo;
						// With two or more entries, all but the first are discarded.
						if (profileList.infos.size() > 0) {
							profileInfo = profileList.infos.get(0);
						} else {
							profileInfo = new Profile();
						}

						callback.onReceive(Error.MP_ERROR_SUCCESS, profileInfo);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getProfile(url, cookie, cn, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Searches profiles by nickname and returns the whole parsed ProfileList; an empty list is
	 * still a success.
	 */
	public boolean getProfileListByNickName(final List<String> cookie, String nickname, final OnGetProfileListByNickNameCallback callback) {
		boolean success = false;
		if (nickname == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.profileUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {

						ProfileList profileInfoList = new ProfileList();
						profileInfoList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, profileInfoList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getProfileListByNickName(url, cookie, nickname, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Fetches profiles for several users at once. cnList is a single string passed to the manager
	 * as given, so its separator format is up to the caller.
	 */
	public boolean getProfileListByCNList(final List<String> cookie, String cnList, final OnGetProfileListByCNListCallback callback) {
		boolean success = false;
		if (cnList == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.profileUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {

						ProfileList profileInfoList = new ProfileList();
						profileInfoList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, profileInfoList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getProfileListByCNList(url, cookie, cnList, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Looks up profiles by mobile numbers, given as one string in the same way as
	 * getProfileListByCNList; the parsed list is returned unchanged.
	 */
	public boolean getProfileListByMobileNumbers(final List<String> cookie, String mobileNumbers,
			final OnGetProfileListByMobileNumbersCallback callback) {
		boolean success = false;
		if (mobileNumbers == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.profileUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {

						ProfileList profileInfoList = new ProfileList();
						profileInfoList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, profileInfoList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getProfileListByMobileNumbers(url, cookie, mobileNumbers, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Sends an updated profile. On 200 the reply's result flag is passed on, defaulting to false
	 * when absent, so a reply without that key reports success with false. The third callback
	 * argument carries extra validation text only on status 510.
	 */
	public boolean updateProfile(final List<String> cookie, Profile profile, final OnUpdateProfileCallback callback) {
		boolean success = false;
		if (profile == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.profileUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						try {
							JSONObject json = new JSONObject(data);

							boolean isSucceed = false;
							// getBoolean throws when result is present but not a boolean or
							// boolean string; that case reports MP_ERROR_JSON_DATA_FORMAT with
							// false.
							if (json.has("result")) {
								isSucceed = json.getBoolean("result");
							}

							callback.onReceive(Error.MP_ERROR_SUCCESS, isSucceed, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false, null);
						}
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							// Stays null unless the 510 body contains a validationResult object
							// holding an additionalInformation value.
							String additionalInformation = null;
							if (json.has("validationResult")) {
								// If validationResult exists but is not an object, getJSONObject
								// throws and the whole 510 reply is reported as
								// MP_ERROR_JSON_DATA_FORMAT, dropping the msg that was already
								// read.
								JSONObject validationResult = json.getJSONObject("validationResult");
								if (validationResult.has("additionalInformation")) {
									additionalInformation = validationResult.getString("additionalInformation");
								}
							}

							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, false, additionalInformation);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false, null);
						}
					} else {
						callback.onReceive(result, false, null);
					}
				}
			};

			this.networkManager.updateProfile(url, cookie, profile, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Fetches the caller's buddy list from the community service; the cookie identifies the
	 * session and is not checked for null here.
	 */
	public boolean getBuddyList(final List<String> cookie, final OnGetBuddyListCallback callback) {
		boolean success = false;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						BuddyList buddyList = new BuddyList();
						buddyList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, buddyList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getBuddyList(url, cookie, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Fetches buddies for one game. This overload rejects a null gameCode, unlike the extended
	 * list variant with a game code below.
	 */
	public boolean getBuddyList(final List<String> cookie, String gameCode, final OnGetBuddyListCallback callback) {
		boolean success = false;
		if (gameCode == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						BuddyList buddyList = new BuddyList();
						buddyList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, buddyList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getBuddyList(url, cookie, gameCode, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Fetches the extended buddy list. The reply is parsed into the same BuddyList type as
	 * getBuddyList, so any extra fields are whatever BuddyList.LoadJSON reads.
	 */
	public boolean getBuddyExtendList(final List<String> cookie, final OnGetBuddyExtendListCallback callback) {
		boolean success = false;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						BuddyList buddyList = new BuddyList();
						buddyList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, buddyList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getBuddyExtendList(url, cookie, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Extended buddy list for one game; only the callback is validated, and gameCode goes to the
	 * manager as given.
	 */
	public boolean getBuddyExtendList(final List<String> cookie, String gameCode, final OnGetBuddyExtendListCallback callback) {
		boolean success = false;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						BuddyList buddyList = new BuddyList();
						buddyList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, buddyList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getBuddyExtendList(url, cookie, gameCode, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Fetches the number of buddies. buddyNum defaults to 0 when absent, and every failure path
	 * also reports 0, so callers must check the result code before trusting a zero count.
	 */
	public boolean getBuddyNum(final List<String> cookie, final OnGetBuddyNumCallback callback) {
		boolean success = false;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						try {
							JSONObject json = new JSONObject(data);

							int buddyNum = 0;
							if (json.has("buddyNum")) {
								buddyNum = json.getInt("buddyNum");
							}

							callback.onReceive(Error.MP_ERROR_SUCCESS, buddyNum);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, 0);
						}
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, 0);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, 0);
						}
					} else {
						callback.onReceive(result, 0);
					}
				}
			};

			this.networkManager.getBuddyNum(url, cookie, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Fetches the reverse buddy list, parsed into BuddyList like the forward list.
	 */
	public boolean getReverseBuddyList(final List<String> cookie, final OnGetReverseBuddyListCallback callback) {
		boolean success = false;
		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						BuddyList reverseBuddyList = new BuddyList();
						reverseBuddyList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, reverseBuddyList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getReverseBuddyList(url, cookie, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Extended form of the reverse buddy list; parsing and error handling match
	 * getReverseBuddyList.
	 */
	public boolean getReverseBuddyExtendList(final List<String> cookie, final OnGetReverseBuddyExtendListCallback callback) {
		boolean success = false;
		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						BuddyList reverseBuddyList = new BuddyList();
						reverseBuddyList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, reverseBuddyList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getReverseBuddyExtendList(url, cookie, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Fetches the blocked-buddy list, parsed into BlockBuddyList.
	 */
	public boolean getBlockBuddyList(final List<String> cookie, final OnGetBlockBuddyListCallback callback) {
		boolean success = false;
		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						BlockBuddyList blockBuddyList = new BlockBuddyList();
						blockBuddyList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, blockBuddyList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getBlockBuddyList(url, cookie, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Adds buddies. buddyCnList is a single string passed through as given. On 200 the new
	 * buddySeq is returned; -1 marks both a reply without buddySeq and every failure path, so a
	 * success code with -1 means the server sent no sequence number.
	 */
	public boolean addBuddy(final List<String> cookie, String buddyCnList, final OnAddBuddyCallback callback) {
		boolean success = false;
		if (buddyCnList == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						try {
							JSONObject json = new JSONObject(data);

							long buddySeq = -1;
							if (json.has("buddySeq")) {
								buddySeq = json.getLong("buddySeq");
							}

							callback.onReceive(Error.MP_ERROR_SUCCESS, buddySeq);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, -1);
						}
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, -1);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, -1);
						}
					} else {
						callback.onReceive(result, -1);
					}
				}
			};

			this.networkManager.addBuddy(url, cookie, buddyCnList, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Removes one buddy by its sequence number. Only the callback is checked; any long value,
	 * including -1 from a failed addBuddy, is sent as given.
	 */
	public boolean removeBuddy(final List<String> cookie, long buddySeq, final OnRemoveBuddyCallback callback) {
		boolean success = false;
		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						try {
							JSONObject json = new JSONObject(data);

							boolean isSucceed = false;
							if (json.has("result")) {
								isSucceed = json.getBoolean("result");
							}

							callback.onReceive(Error.MP_ERROR_SUCCESS, isSucceed);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
						}
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, false);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
						}
					} else {
						callback.onReceive(result, false);
					}
				}
			};

			this.networkManager.removeBuddy(url, cookie, buddySeq, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Blocks one user by cn. Returns the new blockSeq, with -1 on failure or when the reply lacks
	 * the field, in the same way as addBuddy.
	 */
	public boolean addBlockBuddy(final List<String> cookie, String blockBuddyCn, final OnAddBlockBuddyCallback callback) {
		boolean success = false;
		if (blockBuddyCn == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						try {
							JSONObject json = new JSONObject(data);

							long blockSeq = -1;
							if (json.has("blockSeq")) {
								blockSeq = json.getLong("blockSeq");
							}

							callback.onReceive(Error.MP_ERROR_SUCCESS, blockSeq);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, -1);
						}
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, -1);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, -1);
						}
					} else {
						callback.onReceive(result, -1);
					}
				}
			};

			this.networkManager.addBlockBuddy(url, cookie, blockBuddyCn, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Unblocks by the sequence number addBlockBuddy returned; the result flag defaults to false
	 * when the reply lacks it.
	 */
	public boolean removeBlockBuddy(final List<String> cookie, long blockBuddySeq, final OnRemoveBlockBuddyCallback callback) {
		boolean success = false;
		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						try {
							JSONObject json = new JSONObject(data);

							boolean isSucceed = false;
							if (json.has("result")) {
								isSucceed = json.getBoolean("result");
							}

							callback.onReceive(Error.MP_ERROR_SUCCESS, isSucceed);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
						}
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, false);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
						}
					} else {
						callback.onReceive(result, false);
					}
				}
			};

			this.networkManager.removeBlockBuddy(url, cookie, blockBuddySeq, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Fetches buddy counts grouped by game, parsed into BuddyGameList.
	 */
	public boolean getBuddyNumByGame(final List<String> cookie, final OnGetBuddyNumByGameCallback callback) {
		boolean success = false;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						BuddyGameList buddyGameList = new BuddyGameList();
						buddyGameList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, buddyGameList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getBuddyNumByGame(url, cookie, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Fetches the game master list from the game-info service. It takes no cookie, so the request
	 * is sent without session cookies.
	 */
	public boolean getGameMasterList(final OnGetGameMasterListCallback callback) {
		boolean success = false;
		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.gameInfoUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						GameMasterList gameMasterList = new GameMasterList();
						gameMasterList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, gameMasterList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getGameMasterList(url, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Extended variant of getGameMasterList with the same URL, parsing and error handling; only
	 * the NetworkManager call differs.
	 */
	public boolean getGameMasterExtendList(final OnGetGameMasterListCallback callback) {
		boolean success = false;
		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.gameInfoUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						GameMasterList gameMasterList = new GameMasterList();
						gameMasterList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, gameMasterList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getGameMasterExtendList(url, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Fetches all play history for one user. The cn is captured and echoed in every callback,
	 * success or failure, so a caller with several requests in flight can match replies to users.
	 * A null game code is passed to select the unfiltered history.
	 */
	public boolean getGamePlayHistoryList(final List<String> cookie, final String cn, final OnGetGamePlayHistoryListCallback callback) {
		boolean success = false;
		if (cn == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.profileUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						GamePlayHistoryList gamePlayHistoryList = new GamePlayHistoryList();
						gamePlayHistoryList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, cn, gamePlayHistoryList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, cn, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, cn, null);
						}
					} else {
						callback.onReceive(result, cn, null);
					}
				}
			};

			this.networkManager.getGamePlayHistoryList(url, cookie, cn, null, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Same as the two-argument form, but filtered to one game; here gameCode must be non-null.
	 */
	public boolean getGamePlayHistoryList(final List<String> cookie, final String cn, String gameCode, final OnGetGamePlayHistoryListCallback callback) {
		boolean success = false;
		if (cn == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (gameCode == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.profileUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						GamePlayHistoryList gamePlayHistoryList = new GamePlayHistoryList();
						gamePlayHistoryList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, cn, gamePlayHistoryList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, cn, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, cn, null);
						}
					} else {
						callback.onReceive(result, cn, null);
					}
				}
			};

			this.networkManager.getGamePlayHistoryList(url, cookie, cn, gameCode, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Fetches the user's most recent play record as a single GamePlayHistory; cn is echoed back as
	 * in getGamePlayHistoryList.
	 */
	public boolean getRecentGamePlayHistory(final List<String> cookie, final String cn, final OnGetRecentGamePlayHistoryCallback callback) {
		boolean success = false;
		if (cn == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.profileUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						GamePlayHistory gamePlayHistory = new GamePlayHistory();
						gamePlayHistory.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, cn, gamePlayHistory);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, cn, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, cn, null);
						}
					} else {
						callback.onReceive(result, cn, null);
					}
				}
			};

			this.networkManager.getRecentGamePlayHistory(url, cookie, cn, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Fetches comments for a game. limit must be zero or more; for example -1 sets
	 * MP_ERROR_INVALID_PARAM and returns false, while 0 is accepted and sent as given.
	 */
	public boolean getGameCommentList(final List<String> cookie, String gameCode, int limit, final OnGetGameCommentListCallback callback) {
		boolean success = false;
		if (gameCode == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (limit < 0) {
			Error.setLastError(Error.MP_ERROR_INVALID_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.gameInfoUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						GameCommentList gameCommentList = new GameCommentList();
						gameCommentList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, gameCommentList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getGameCommentList(url, cookie, gameCode, limit, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Paged form of getGameCommentList: commentSeq is forwarded as the position to continue from,
	 * and validation is the same.
	 */
	public boolean getGameCommentList(final List<String> cookie, String gameCode, int limit, long commentSeq, final OnGetGameCommentListCallback callback) {
		boolean success = false;
		if (gameCode == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (limit < 0) {
			Error.setLastError(Error.MP_ERROR_INVALID_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.gameInfoUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						GameCommentList gameCommentList = new GameCommentList();
						gameCommentList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, gameCommentList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getGameCommentList(url, cookie, gameCode, limit, commentSeq, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Posts a comment on a game; gameCode and content must be non-null, and an empty content
	 * string is still sent.
	 */
	public boolean addGameComment(final List<String> cookie, String gameCode, String content, final OnAddGameCommentCallback callback) {
		boolean success = false;
		if (gameCode == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (content == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.gameInfoUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						try {
							JSONObject json = new JSONObject(data);

							boolean isSucceed = false;
							if (json.has("result")) {
								isSucceed = json.getBoolean("result");
							}

							callback.onReceive(Error.MP_ERROR_SUCCESS, isSucceed);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
						}
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, false);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
						}
					} else {
						callback.onReceive(result, false);
					}
				}
			};

			this.networkManager.addGameComment(url, cookie, gameCode, content, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Deletes a comment. commentSeq is echoed in every callback so replies for several deletions
	 * can be told apart.
	 */
	public boolean removeGameComment(final List<String> cookie, final long commentSeq, final OnRemoveGameCommentCallback callback) {
		boolean success = false;
		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.gameInfoUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						try {
							JSONObject json = new JSONObject(data);

							boolean isSucceed = false;
							if (json.has("result")) {
								isSucceed = json.getBoolean("result");
							}

							callback.onReceive(Error.MP_ERROR_SUCCESS, commentSeq, isSucceed);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, commentSeq, false);
						}
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, commentSeq, false);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, commentSeq, false);
						}
					} else {
						callback.onReceive(result, commentSeq, false);
					}
				}
			};

			this.networkManager.removeGameComment(url, cookie, commentSeq, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Fetches the caller's talk groups from the community service, parsed into GroupList.
	 */
	public boolean getGroupList(final List<String> cookie, final OnGetGroupListCallback callback) {
		boolean success = false;
		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						GroupList groupList = new GroupList();
						groupList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, groupList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getGroupList(url, cookie, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Creates a talk group. Only the callback is checked; buddyCn, fixedGroupFlag and groupName
	 * are passed as given. The new groupSeq defaults to 0, not -1 as in addBuddy, on a reply
	 * without it and on every failure.
	 */
	public boolean addGroup(final List<String> cookie, String buddyCn, String fixedGroupFlag, String groupName, final OnAddGroupCallback callback) {
		boolean success = false;
		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						try {
							JSONObject json = new JSONObject(data);

							long groupSeq = 0;
							if (json.has("groupSeq")) {
								groupSeq = json.getLong("groupSeq");
							}

							callback.onReceive(Error.MP_ERROR_SUCCESS, groupSeq);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, 0);
						}
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, 0);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, 0);
						}
					} else {
						callback.onReceive(result, 0);
					}
				}
			};

			this.networkManager.addGroup(url, cookie, buddyCn, fixedGroupFlag, groupName, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Leaves or deletes one group by sequence number; the result flag defaults to false.
	 */
	public boolean removeGroup(final List<String> cookie, long groupSeq, final OnRemoveGroupCallback callback) {
		boolean success = false;
		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						try {
							JSONObject json = new JSONObject(data);

							boolean isSucceed = false;
							if (json.has("result")) {
								isSucceed = json.getBoolean("result");
							}

							callback.onReceive(Error.MP_ERROR_SUCCESS, isSucceed);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
						}
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, false);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
						}
					} else {
						callback.onReceive(result, false);
					}
				}
			};

			this.networkManager.removeGroup(url, cookie, groupSeq, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Removes all of the caller's groups in one request; the reply is handled like removeGroup.
	 */
	public boolean removeAllGroup(final List<String> cookie, final OnRemoveAllGroupCallback callback) {
		boolean success = false;
		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						try {
							JSONObject json = new JSONObject(data);

							boolean isSucceed = false;
							if (json.has("result")) {
								isSucceed = json.getBoolean("result");
							}

							callback.onReceive(Error.MP_ERROR_SUCCESS, isSucceed);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
						}
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, false);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
						}
					} else {
						callback.onReceive(result, false);
					}
				}
			};

			this.networkManager.removeAllGroup(url, cookie, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Invites buddies to a group. The list must be non-null but may be empty; an empty list is
	 * still sent.
	 */
	public boolean inviteGroup(final List<String> cookie, long groupSeq, List<String> buddyCnList, final OnInviteGroupCallback callback) {
		boolean success = false;
		if (buddyCnList == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						try {
							JSONObject json = new JSONObject(data);

							boolean isSucceed = false;
							if (json.has("result")) {
								isSucceed = json.getBoolean("result");
							}

							callback.onReceive(Error.MP_ERROR_SUCCESS, isSucceed);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
						}
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, false);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
						}
					} else {
						callback.onReceive(result, false);
					}
				}
			};

			this.networkManager.inviteGroup(url, cookie, groupSeq, buddyCnList, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Fetches the member profiles of one group, parsed into TalkGroupProfileList.
	 */
	public boolean getGroupProfiles(final List<String> cookie, long groupSeq, final OnGetGroupProfileListCallback callback) {
		boolean success = false;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						TalkGroupProfileList talkGroupProfileList = new TalkGroupProfileList();
						talkGroupProfileList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, talkGroupProfileList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getGroupProfiles(url, cookie, groupSeq, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Fetches one member's profile in a group; cn must be non-null, and the reply is parsed into a
	 * single TalkGroupProfile.
	 */
	public boolean getGroupProfile(final List<String> cookie, long groupSeq, String cn, final OnGetGroupProfileCallback callback) {
		boolean success = false;
		if (cn == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						TalkGroupProfile talkGroupProfile = new TalkGroupProfile();
						talkGroupProfile.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, talkGroupProfile);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getGroupProfile(url, cookie, groupSeq, cn, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Updates the caller's settings for a group. Both flags are strings and must be non-null;
	 * their accepted values are left to the server.
	 */
	public boolean updateGroupProfile(final List<String> cookie, long groupSeq, String groupPushFlag, String visibilityFlag, final OnUpdateGroupProfileCallback callback) {
		boolean success = false;
		if (groupPushFlag == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (visibilityFlag == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						try {
							JSONObject json = new JSONObject(data);

							boolean isSucceed = false;
							if (json.has("result")) {
								isSucceed = json.getBoolean("result");
							}

							callback.onReceive(Error.MP_ERROR_SUCCESS, isSucceed);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
						}
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, false);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
						}
					} else {
						callback.onReceive(result, false);
					}
				}
			};

			this.networkManager.updateGroupProfile(url, cookie, groupSeq, groupPushFlag, visibilityFlag, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Fetches recent talk in a group. limit must be zero or more and is echoed back in every
	 * callback beside the TalkList, so a caller can compare it with the number of talks returned.
	 */
	public boolean getGroupTalkList(final List<String> cookie, long groupSeq, final int limit, final OnGetGroupTalkListCallback callback) {
		boolean success = false;
		if (limit < 0) {
			Error.setLastError(Error.MP_ERROR_INVALID_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						TalkList talkList = new TalkList();
						talkList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, limit, talkList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, limit, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, limit, null);
						}
					} else {
						callback.onReceive(result, limit, null);
					}
				}
			};

			this.networkManager.getGroupTalkList(url, cookie, groupSeq, limit, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Pages through group talk from talkSeq; loadType must be non-null and is passed to the
	 * manager to choose how paging proceeds. limit is validated and echoed as in the shorter
	 * overload.
	 */
	public boolean getGroupTalkList(final List<String> cookie, long groupSeq, final int limit, long talkSeq, String loadType, final OnGetGroupTalkListCallback callback) {
		boolean success = false;
		if (limit < 0) {
			Error.setLastError(Error.MP_ERROR_INVALID_PARAM);
		} else if (loadType == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						TalkList talkList = new TalkList();
						talkList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, limit, talkList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, limit, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, limit, null);
						}
					} else {
						callback.onReceive(result, limit, null);
					}
				}
			};

			this.networkManager.getGroupTalkList(url, cookie, groupSeq, limit, talkSeq, loadType, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Fetches the number of new talks across all groups; talkNum defaults to 0, and every failure
	 * path also reports 0.
	 */
	public boolean getAllGroupNewTalkNum(final List<String> cookie, final OnGetAllGroupNewTalkNumCallback callback) {
		boolean success = false;

		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						try {
							JSONObject json = new JSONObject(data);

							int talkNum = 0;
							if (json.has("talkNum")) {
								talkNum = json.getInt("talkNum");
							}

							callback.onReceive(Error.MP_ERROR_SUCCESS, talkNum);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, 0);
						}
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, 0);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, 0);
						}
					} else {
						callback.onReceive(result, 0);
					}
				}
			};

			this.networkManager.getAllGroupNewTalkNum(url, cookie, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Counts new talks in one group, with the same defaults and failure values as
	 * getAllGroupNewTalkNum.
	 */
	public boolean getGroupNewTalkNum(final List<String> cookie, long groupSeq, final OnGetGroupNewTalkNumCallback callback) {
		boolean success = false;
		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						try {
							JSONObject json = new JSONObject(data);

							int talkNum = 0;
							if (json.has("talkNum")) {
								talkNum = json.getInt("talkNum");
							}

							callback.onReceive(Error.MP_ERROR_SUCCESS, talkNum);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, 0);
						}
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, 0);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, 0);
						}
					} else {
						callback.onReceive(result, 0);
					}
				}
			};

			this.networkManager.getGroupNewTalkNum(url, cookie, groupSeq, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Sends a message to a group. clientTalkSeq is not sent to the server; it is only captured and
	 * echoed in every callback so the caller can match a reply to its local message. The server's
	 * talkSeq comes back on success, with -1 on failure or when missing, so a send of local
	 * message 3 that fails reports (code, 3, -1).
	 */
	public boolean sendGroupTalk(final List<String> cookie, String gameCode, long groupSeq, String content, String contentType, final long clientTalkSeq, final OnSendGroupTalkCallback callback) {
		boolean success = false;
		if (content == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (contentType == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						try {
							JSONObject json = new JSONObject(data);

							long talkSeq = -1;
							if (json.has("talkSeq")) {
								talkSeq = json.getLong("talkSeq");
							}

							callback.onReceive(Error.MP_ERROR_SUCCESS, clientTalkSeq, talkSeq);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, clientTalkSeq, -1);
						}
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, clientTalkSeq, -1);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, clientTalkSeq, -1);
						}
					} else {
						callback.onReceive(result, clientTalkSeq, -1);
					}
				}
			};

			// gameCode is not validated and may be null when it reaches the manager; content and
			// contentType were checked above.
			this.networkManager.sendGroupTalk(url, cookie, gameCode, groupSeq, content, contentType, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Removes talk from a group by group sequence; the result flag defaults to false.
	 */
	public boolean removeGroupTalk(final List<String> cookie, long groupSeq, final OnRemoveGroupTalkCallback callback) {
		boolean success = false;
		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						try {
							JSONObject json = new JSONObject(data);

							boolean isSucceed = false;
							if (json.has("result")) {
								isSucceed = json.getBoolean("result");
							}

							callback.onReceive(Error.MP_ERROR_SUCCESS, isSucceed);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
						}
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, false);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
						}
					} else {
						callback.onReceive(result, false);
					}
				}
			};

			this.networkManager.removeGroupTalk(url, cookie, groupSeq, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Fetches the fixed groups, parsed into FixedGroupList.
	 */
	public boolean getFixedGroupList(final List<String> cookie, final OnGetFixedGroupListCallback callback) {
		boolean success = false;
		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						FixedGroupList fixedGroupList = new FixedGroupList();
						fixedGroupList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, fixedGroupList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, null);
						}
					} else {
						callback.onReceive(result, null);
					}
				}
			};

			this.networkManager.getFixedGroupList(url, cookie, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Removes one fixed group by sequence number; handled like removeGroup.
	 */
	public boolean removeFixedGroup(final List<String> cookie, long groupSeq, final OnRemoveFixedGroupCallback callback) {
		boolean success = false;
		if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						try {
							JSONObject json = new JSONObject(data);

							boolean isSucceed = false;
							if (json.has("result")) {
								isSucceed = json.getBoolean("result");
							}

							callback.onReceive(Error.MP_ERROR_SUCCESS, isSucceed);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
						}
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, false);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, false);
						}
					} else {
						callback.onReceive(result, false);
					}
				}
			};

			this.networkManager.removeFixedGroup(url, cookie, groupSeq, dukeCallback);
			success = true;
		}

		return success;
	}

	/**
	 * Fetches unread counts for talk in a group from talkSeq onward. limit must be zero or more
	 * and is echoed back in every callback next to the parsed TalkGroupNoReadCountList.
	 */
	public boolean getTalkGroupNoReadCount(final List<String> cookie, long groupSeq, final int limit, long talkSeq, final OnGetTalkGroupNoReadCountListCallback callback) {
		boolean success = false;

		if (limit < 0) {
			Error.setLastError(Error.MP_ERROR_INVALID_PARAM);
		} else if (callback == null) {
			Error.setLastError(Error.MP_ERROR_NULL_PARAM);
		} else {
			String url = this.environment.communityUrl;

			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int result, String data) {
					if (HttpURLConnection.HTTP_OK == result) {
						TalkGroupNoReadCountList talkGroupNoReadCountList = new TalkGroupNoReadCountList();
						talkGroupNoReadCountList.LoadJSON(data);

						callback.onReceive(Error.MP_ERROR_SUCCESS, limit, talkGroupNoReadCountList);
					} else if (510 == result) {
						try {
							JSONObject json = new JSONObject(data);

							String msg = "";
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							int dukeErrorCode = Error.getDukeCustomError(msg);

							callback.onReceive(dukeErrorCode, limit, null);
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(Error.MP_ERROR_JSON_DATA_FORMAT, limit, null);
						}
					} else {
						callback.onReceive(result, limit, null);
					}
				}
			};

			this.networkManager.getTalkGroupNoReadCount(url, cookie, groupSeq, limit, talkSeq, dukeCallback);
			success = true;
		}

		return success;
	}
}
