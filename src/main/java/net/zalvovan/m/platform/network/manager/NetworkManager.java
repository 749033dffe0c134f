/*
 * Wraps each endpoint of a remote v2-1 REST API in a method that builds one request and hands it
 * to a DukeThread. Every method follows the same path. It formats the URL from baseUrl and any
 * path values, then wraps the URL and an HTTP verb in a NetworkEnvironment. It creates a
 * DukeThread tied to the shared pool, the caller's callback and the current logging flag, and adds
 * a JSON Accept header and, for most calls, the caller's cookie list. Finally it calls start,
 * passing a parameter map when the endpoint takes one. All methods return void, so results reach
 * the caller only through the DukeCallback, and each call builds fresh request objects, so calls
 * need no particular order.
 */
package net.zalvovan.m.platform.network.manager;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.platform.network.callback.DukeCallback;
import net.zalvovan.m.platform.network.data.profile.Profile;
import net.zalvovan.m.platform.network.thread.DukeThread;

// API 버전 : v2-1
@SuppressLint("DefaultLocale")
public class NetworkManager {
	
	/**
	 * Pool handed to every DukeThread this class creates; only the constructors assign it, so all
	 * requests from one instance share the same pool.
	 */
	private ThreadPoolExecutor threadPool = null;
	
	/**
	 * Passed by value into each DukeThread when it is built; the one-argument constructor leaves
	 * it at false.
	 */
	private boolean isLogging = false;
	
	/**
	 * Leaves logging off; use the two-argument constructor or setIsLogging to turn it on.
	 */
	public NetworkManager(ThreadPoolExecutor threadPool) {
		this.threadPool = threadPool;
	}
	
	public NetworkManager(ThreadPoolExecutor threadPool, boolean isLogging) {
		this.threadPool = threadPool;
		this.isLogging = isLogging;
	}

	/**
	 * Affects only requests built after this call: each DukeThread receives a copy of the boolean
	 * at construction, so threads already created keep the value they were given.
	 */
	public void setIsLogging(boolean isLogging)
	{
		this.isLogging = isLogging;
	}
	
	public void access(String baseUrl, List<String> zalvovanCookie, String gameCode, DukeCallback callback) {
		// The game code becomes a path segment, e.g. baseUrl B and gameCode G give
		// B/v2-1/access/G; String.format here uses the default locale, which the class-level lint
		// suppression permits.
		String url = String.format("%s/v2-1/access/%s", baseUrl, gameCode);
		NetworkEnvironment network = new NetworkEnvironment(url, "PUT");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		// The caller's cookie list is attached under the name Cookie; every method in this class
		// except the two game-master calls does the same.
		dukeThread.addCookie("Cookie", zalvovanCookie);
		// The no-argument start sends no parameter map, unlike the calls that build one.
		dukeThread.start();
	}

	public void getUser(String baseUrl, List<String> zalvovanCookie, String cn, DukeCallback callback) {
		
		// The cn is converted to bytes with the platform default charset and Base62-encoded, so
		// the path carries the encoded form rather than the raw cn; a null cn throws
		// NullPointerException here before any request starts.
		String url = String.format("%s/v2-1/users/%s", baseUrl, Base62.toBase62String(cn.getBytes()));
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		dukeThread.start();
	}

	/**
	 * Both values go in the parameter map rather than the path; channelUserKeys is sent unchanged
	 * under the singular name channelUserKey.
	 */
	public void getChannelUsers(String baseUrl, List<String> zalvovanCookie, String channelCode, String channelUserKeys, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/users", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		// HashMap has no defined iteration order, so nothing here fixes the order in which the
		// parameters reach DukeThread.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("channelCode", channelCode);
		paramMap.put("channelUserKey", channelUserKeys);
		dukeThread.start(paramMap);
	}

	public void getProfile(String baseUrl, List<String> zalvovanCookie, String cn, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/profiles", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		
		// Same conversion as getUser, but the encoded value travels as the cn parameter on the
		// shared profiles URL instead of in the path.
		String convCns = Base62.toBase62String(cn.getBytes());
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("cn", convCns);
		dukeThread.start(paramMap);
	}

	/**
	 * Shares the profiles URL with getProfile and the other list lookups; what differs between
	 * them is only which parameter name is put in the map, here nickname.
	 */
	public void getProfileListByNickName(String baseUrl, List<String> zalvovanCookie, String nickname, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/profiles", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("nickname", nickname);
		dukeThread.start(paramMap);
	}

	public void getProfileListByCNList(String baseUrl, List<String> zalvovanCookie, String cnList, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/profiles", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		Map<String, String> paramMap = new HashMap<String, String>();
		// Sent exactly as given, without the Base62 step that getProfile applies, though under the
		// same cn parameter name.
		paramMap.put("cn", cnList);
		dukeThread.start(paramMap);
	}

	public void getProfileListByMobileNumbers(String baseUrl, List<String> zalvovanCookie, String mobileNumbers, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/profiles", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		Map<String, String> paramMap = new HashMap<String, String>();
		// The mobileNumbers string is passed through unchanged as a single parameter.
		paramMap.put("mobileNumbers", mobileNumbers);
		dukeThread.start(paramMap);
	}

	/**
	 * PUT that sends only the fields with content. nickname, profileImage and introduceText must
	 * be non-null, because length() is called on each. For example, nickname abc with the other
	 * strings empty and enableTalkPush true yields {nickname=abc, enableTalkPush=true}. If every
	 * field is empty or null, an empty map is still sent.
	 */
	public void updateProfile(String baseUrl, List<String> zalvovanCookie, Profile profile, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/profile", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "PUT");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		
		Map<String, String> paramMap = new HashMap<String, String>();
		
		if (profile.nickname.length() > 0) 
			paramMap.put("nickname", profile.nickname);

		if (profile.profileImage.length() > 0) 
			paramMap.put("profileImage", profile.profileImage);
		
		if (profile.introduceText.length() > 0) 
			paramMap.put("introduceText", profile.introduceText);
		
		// enableTalkPush is checked for null instead of length, and its toString text is what goes
		// out, e.g. true.
		if (profile.enableTalkPush != null) 
			paramMap.put("enableTalkPush", profile.enableTalkPush.toString());
		
		dukeThread.start(paramMap);
	}

	public void getBuddyList(String baseUrl, List<String> zalvovanCookie, DukeCallback callback) {
		// Delegates with a null gameCode, which the four-argument form answers by leaving the
		// gameCode parameter out.
		getBuddyList(baseUrl, zalvovanCookie, null, callback);
	}
	
	public void getBuddyList(String baseUrl, List<String> zalvovanCookie, String gameCode, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/buddies", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		Map<String, String> paramMap = new HashMap<String, String>();
		// When gameCode is null the map stays empty but is still passed to start.
		if(gameCode != null) {
			paramMap.put("gameCode", gameCode);
		}
		dukeThread.start(paramMap);
	}

	public void getBuddyExtendList(String baseUrl, List<String> zalvovanCookie, DukeCallback callback) {
		// Same delegation as getBuddyList: null means the gameCode parameter is omitted.
		getBuddyExtendList(baseUrl, zalvovanCookie, null, callback);
	}
	
	public void getBuddyExtendList(String baseUrl, List<String> zalvovanCookie, String gameCode, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/buddies/extend", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		
		Map<String, String> paramMap = new HashMap<String, String>();
		if(gameCode != null) {
			paramMap.put("gameCode", gameCode);
		}
		
		dukeThread.start(paramMap);
	}

	/**
	 * GET on buddies/count with no parameters; the count comes back only through the callback.
	 */
	public void getBuddyNum(String baseUrl, List<String> zalvovanCookie, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/buddies/count", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		dukeThread.start();
	}

	/**
	 * GET on buddies/reverse with no parameters.
	 */
	public void getReverseBuddyList(String baseUrl, List<String> zalvovanCookie, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/buddies/reverse", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		dukeThread.start();
	}

	/**
	 * Extended form of getReverseBuddyList, on the reverse/extend sub-path.
	 */
	public void getReverseBuddyExtendList(String baseUrl, List<String> zalvovanCookie, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/buddies/reverse/extend", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		dukeThread.start();
	}

	/**
	 * Same buddies/block URL that addBlockBuddy POSTs to; only the verb differs between listing
	 * and adding.
	 */
	public void getBlockBuddyList(String baseUrl, List<String> zalvovanCookie, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/buddies/block", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		dukeThread.start();
	}

	public void addBuddy(String baseUrl, List<String> zalvovanCookie, String buddyCnList, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/buddies", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "POST");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		// The whole string is encoded once: its default-charset bytes are Base62-encoded as a
		// unit, so any separators it contains are encoded along with the cns.
		String convCns = Base62.toBase62String(buddyCnList.getBytes());
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("cn", convCns);
		dukeThread.start(paramMap);
	}

	public void removeBuddy(String baseUrl, List<String> zalvovanCookie, long buddySeq, DukeCallback callback) {
		
		// The sequence goes into the path through %d, e.g. buddySeq 42 gives B/v2-1/buddies/42;
		// this DELETE carries no parameter map.
		String url = String.format("%s/v2-1/buddies/%d", baseUrl, buddySeq);
		NetworkEnvironment network = new NetworkEnvironment(url, "DELETE");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		dukeThread.start();
	}

	public void addBlockBuddy(String baseUrl, List<String> zalvovanCookie, String blockBuddyCn, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/buddies/block", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "POST");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		// Same single-value encoding as addBuddy, sent under cn to the block path.
		String convCns = Base62.toBase62String(blockBuddyCn.getBytes());
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("cn", convCns);
		dukeThread.start(paramMap);
	}

	public void removeBlockBuddy(String baseUrl, List<String> zalvovanCookie, long blockBuddySeq, DukeCallback callback) {
		
		// Mirrors removeBuddy on the block sub-path, e.g. blockBuddySeq 7 gives
		// B/v2-1/buddies/block/7.
		String url = String.format("%s/v2-1/buddies/block/%d", baseUrl, blockBuddySeq);
		NetworkEnvironment network = new NetworkEnvironment(url, "DELETE");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		dukeThread.start();
	}
	
	/**
	 * GET on buddies/games/count with no parameters.
	 */
	public void getBuddyNumByGame(String baseUrl, List<String> zalvovanCookie, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/buddies/games/count", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		dukeThread.start();
	}

	public void getGameMasterList(String baseUrl, DukeCallback callback) {
		
		// baseUrl is used unchanged as the full URL, with no v2-1 path appended, and no cookie is
		// attached, so the caller must pass the complete address.
		NetworkEnvironment network = new NetworkEnvironment(baseUrl, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.start();
	}

	public void getGameMasterExtendList(String baseUrl, DukeCallback callback) {
		
		// Appends v2-1/extend directly to baseUrl and, like getGameMasterList, sends no cookie.
		String url = String.format("%s/v2-1/extend", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.start();
	}

	public void getGamePlayHistoryList(String baseUrl, List<String> zalvovanCookie, String cn, String gameCode, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/access/last-login", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		// The cn is Base62-encoded as in getProfile, so the map always holds cn plus at most one
		// gameCode entry.
		String convCns = Base62.toBase62String(cn.getBytes());
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("cn", convCns);
		// A null gameCode is simply left out of the map.
		if(gameCode != null)
		{
			paramMap.put("gameCode", gameCode);
		}
		dukeThread.start(paramMap);
	}

	public void getRecentGamePlayHistory(String baseUrl, List<String> zalvovanCookie, String cn, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/access/recent-play", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		// Same cn encoding as getGamePlayHistoryList, on recent-play, with no optional parameters.
		String convCns = Base62.toBase62String(cn.getBytes());
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("cn", convCns);
		dukeThread.start(paramMap);
	}

	public void getGameCommentList(String baseUrl, List<String> zalvovanCookie, String gameCode, int limit, DukeCallback callback) {
		
		// gameCode is placed straight into the path without encoding, between v2-1 and comments.
		String url = String.format("%s/v2-1/%s/comments", baseUrl, gameCode);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		
		Map<String, String> paramMap = new HashMap<String, String>();
		// limit is sent as its decimal string, e.g. 20 becomes the text 20.
		paramMap.put("limit", Integer.toString(limit));
		dukeThread.start(paramMap);
	}

	/**
	 * Adds commentSeq as a decimal string next to limit; the shorter overload leaves it out
	 * entirely instead of sending a default.
	 */
	public void getGameCommentList(String baseUrl, List<String> zalvovanCookie, String gameCode, int limit, long commentSeq, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/%s/comments", baseUrl, gameCode);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("limit", Integer.toString(limit));
		paramMap.put("commentSeq", Long.toString(commentSeq));
		dukeThread.start(paramMap);
	}

	
	/**
	 * POSTs to the same path the two list overloads GET, with the comment text put under content
	 * as given.
	 */
	public void addGameComment(String baseUrl, List<String> zalvovanCookie, String gameCode, String content, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/%s/comments", baseUrl, gameCode);
		NetworkEnvironment network = new NetworkEnvironment(url, "POST");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("content", content);
		dukeThread.start(paramMap);
	}

	public void removeGameComment(String baseUrl, List<String> zalvovanCookie, long commentSeq, DukeCallback callback) {
		
		// Addresses the comment by sequence alone under v2-1/comments, without the game code that
		// the other comment calls put in the path.
		String url = String.format("%s/v2-1/comments/%d", baseUrl, commentSeq);
		NetworkEnvironment network = new NetworkEnvironment(url, "DELETE");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		dukeThread.start();
	}

	/**
	 * GET on groups with no parameters.
	 */
	public void getGroupList(String baseUrl, List<String> zalvovanCookie, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/groups", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		dukeThread.start();
	}

	/**
	 * Builds the map from three optional inputs, so with all three null the map is just
	 * {fixedGroupFlag=N}.
	 */
	public void addGroup(String baseUrl, List<String> zalvovanCookie, String buddyCn, String fixedGroupFlag, String groupName, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/groups", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "POST");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		
		Map<String, String> paramMap = new HashMap<String, String>();
		
		// buddyCn is Base62-encoded and added only when non-null.
		if (buddyCn != null) 
		{
			String convCns = Base62.toBase62String(buddyCn.getBytes());  
			paramMap.put("buddyCn", convCns);
		}
		
		// fixedGroupFlag is always present because a null argument is replaced by N.
		if(fixedGroupFlag != null) 
			paramMap.put("fixedGroupFlag", fixedGroupFlag);
		else
			paramMap.put("fixedGroupFlag", "N");
			
		// groupName is added only when non-null and otherwise left out.
		if (groupName != null) 
			paramMap.put("groupName", groupName);
		
		dukeThread.start(paramMap);
	}

	public void removeGroup(String baseUrl, List<String> zalvovanCookie, long groupSeq, DukeCallback callback) {
		
		// DELETE on one group by sequence, e.g. 3 gives B/v2-1/groups/3.
		String url = String.format("%s/v2-1/groups/%d", baseUrl, groupSeq);
		NetworkEnvironment network = new NetworkEnvironment(url, "DELETE");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		dukeThread.start();
	}

	/**
	 * No sequence and no parameters: this DELETE targets the groups collection path itself.
	 */
	public void removeAllGroup(String baseUrl, List<String> zalvovanCookie, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/groups", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "DELETE");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		dukeThread.start();
	}

	public void inviteGroup(String baseUrl, List<String> zalvovanCookie, long groupSeq, List<String> buddyCnList, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/groups/%d/invite", baseUrl, groupSeq);
		NetworkEnvironment network = new NetworkEnvironment(url, "POST");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		
		// Joins the list into one comma-separated string, e.g. [a, b, c] becomes a,b,c; a null
		// list throws NullPointerException in the loop.
		String buddiesCn = "";
		
		for(String buddyCn : buddyCnList) {
			// The comma is written only once the string already has content, so the result never
			// starts with a comma; an empty first entry therefore also means no comma before the
			// next one.
			if (buddiesCn.length() != 0) buddiesCn += ",";
			buddiesCn += buddyCn;
		}
		
		// The joined string is encoded once, so the server receives a single Base62 value under
		// buddiesCn, not one value per buddy.
		String convCns = Base62.toBase62String(buddiesCn.getBytes());
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("buddiesCn", convCns);
		dukeThread.start(paramMap);
	}

	public void getGroupProfiles(String baseUrl, List<String> zalvovanCookie, long groupSeq, DukeCallback callback) {
		
		// GET on a group's profiles path with no parameters.
		String url = String.format("%s/v2-1/groups/%d/profiles", baseUrl, groupSeq);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		dukeThread.start();
	}

	public void getGroupProfile(String baseUrl, List<String> zalvovanCookie, long groupSeq, String cn, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/groups/%d/profiles", baseUrl, groupSeq);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		
		// Same URL as getGroupProfiles; the only difference is this encoded cn parameter.
		String convCns = Base62.toBase62String(cn.getBytes());
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("cn", convCns);
		dukeThread.start(paramMap);
	}

	public void updateGroupProfile(String baseUrl, List<String> zalvovanCookie, long groupSeq, String groupPushFlag, String visibilityFlag, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/groups/%d/profile", baseUrl, groupSeq);
		NetworkEnvironment network = new NetworkEnvironment(url, "PUT");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		
		// Unlike updateProfile, both flags are put unconditionally, so a null argument becomes a
		// null map value instead of being skipped.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("groupPushFlag", groupPushFlag);
		paramMap.put("visibilityFlag", visibilityFlag);
		dukeThread.start(paramMap);
	}

	/**
	 * Shorter overload: it sends no talkSeq and fixes loadType to B, while the longer overload
	 * lets the caller choose both.
	 */
	public void getGroupTalkList(String baseUrl, List<String> zalvovanCookie, long groupSeq, int limit, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/groups/%d/talks", baseUrl, groupSeq);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("limit", Integer.toString(limit));
		paramMap.put("loadType", "B");
		dukeThread.start(paramMap);
	}

	public void getGroupTalkList(String baseUrl, List<String> zalvovanCookie, long groupSeq, int limit, long talkSeq, String loadType, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/groups/%d/talks", baseUrl, groupSeq);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("limit", Integer.toString(limit));
		// talkSeq goes out as a decimal string, and loadType is passed through as given alongside
		// limit.
		paramMap.put("talkSeq", Long.toString(talkSeq));
		paramMap.put("loadType", loadType);
		dukeThread.start(paramMap);
	}

	public void getAllGroupNewTalkNum(String baseUrl, List<String> zalvovanCookie, DukeCallback callback) {
		
		// Counts new talks across all groups, with no sequence in the path.
		String url = String.format("%s/v2-1/groups/talks/new-count", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		dukeThread.start();
	}

	public void getGroupNewTalkNum(String baseUrl, List<String> zalvovanCookie, long groupSeq, DukeCallback callback) {
		
		// Per-group form of getAllGroupNewTalkNum, e.g. groupSeq 5 gives
		// B/v2-1/groups/5/talks/new-count.
		String url = String.format("%s/v2-1/groups/%d/talks/new-count", baseUrl, groupSeq);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		dukeThread.start();
	}

	/**
	 * Here gameCode is a parameter, not a path segment as in addGameComment.
	 */
	public void sendGroupTalk(String baseUrl, List<String> zalvovanCookie, String gameCode, long groupSeq, String content, String contentType, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/groups/%d/talks", baseUrl, groupSeq);
		NetworkEnvironment network = new NetworkEnvironment(url, "POST");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		
		Map<String, String> paramMap = new HashMap<String, String>();
		// content and gameCode are always put, even when null, while contentType is added only
		// when non-null.
		paramMap.put("content", content);
		paramMap.put("gameCode", gameCode);
		if(contentType != null) {
			paramMap.put("contentType", contentType);
		}
		dukeThread.start(paramMap);
	}

	public void removeGroupTalk(String baseUrl, List<String> zalvovanCookie, long groupSeq, DukeCallback callback) {
		
		// DELETE on the same talks URL that sendGroupTalk POSTs to, with no talk sequence and no
		// parameters.
		String url = String.format("%s/v2-1/groups/%d/talks", baseUrl, groupSeq);
		NetworkEnvironment network = new NetworkEnvironment(url, "DELETE");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		dukeThread.start();
	}

	public void getFixedGroupList(String baseUrl, List<String> zalvovanCookie, DukeCallback callback) {
		
		// GET on groups/fixed with no parameters.
		String url = String.format("%s/v2-1/groups/fixed", baseUrl);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		dukeThread.start();
	}

	public void removeFixedGroup(String baseUrl, List<String> zalvovanCookie, long groupSeq, DukeCallback callback) {
		
		// Deletes through the group's fixed sub-path, e.g. 9 gives B/v2-1/groups/9/fixed.
		String url = String.format("%s/v2-1/groups/%d/fixed", baseUrl, groupSeq);
		NetworkEnvironment network = new NetworkEnvironment(url, "DELETE");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		dukeThread.start();
	}

	public void getTalkGroupNoReadCount(String baseUrl, List<String> zalvovanCookie, long groupSeq, int limit, long talkSeq, DukeCallback callback) {
		
		String url = String.format("%s/v2-1/groups/%d/talks/no-read-count", baseUrl, groupSeq);
		NetworkEnvironment network = new NetworkEnvironment(url, "GET");
		DukeThread dukeThread = new DukeThread(network, threadPool, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", zalvovanCookie);
		
		// Sends limit and talkSeq as decimal strings, like the longer getGroupTalkList overload
		// but with no loadType.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("limit", Integer.toString(limit));
		paramMap.put("talkSeq", Long.toString(talkSeq));
		dukeThread.start(paramMap);
	}

}
