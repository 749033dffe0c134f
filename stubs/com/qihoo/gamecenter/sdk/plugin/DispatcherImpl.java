/*
 * Stand-in for the 360 game SDK (a sign-in and billing service): a plain stand-in that lets the
 * project's code run, not a rebuild. Runs the SDK functions that show no screen, for the 360
 * account of this device, from the data below, which tests and the start fill: 36 logout,
 * 16 friends, 25 contacts, 19 SMS invitation, 15 add friends, 32 message, 26 share, 20 score,
 * 21 rank among friends, 22 rank. Each reply is JSON; lists are under "data", 1-based pages from
 * "start" and "count"; ids are "qid" (the platform server stand-in knows the cn of each qid that
 * signed in there, see PlatformServer.sign).
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.protocols.IDispatcherCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DispatcherImpl {
	/** The qid of the 360 account signed in on this device; null when there is none. */
	public static volatile String qid;
	/** The account's friends who play the game: objects with "qid" and "nick". */
	public static final List<JSONObject> friends = new CopyOnWriteArrayList<JSONObject>();
	/** The phone book: objects with "name", "phone" and, for a 360 user, "qid". */
	public static final List<JSONObject> contacts = new CopyOnWriteArrayList<JSONObject>();
	/** What the account sent: the intents of the invitations (19), messages (32) and shares (26). */
	public static final List<Intent> sent = new CopyOnWriteArrayList<Intent>();
	/** Scores by leaderboard ("topnid") and qid. */
	public static final Map<String, Map<String, Long>> scores = new ConcurrentHashMap<String, Map<String, Long>>();

	public void execute(Context context, int version, int functionCode, Intent intent, IDispatcherCallback callback) {
		String reply;
		try {
			reply = reply(functionCode, intent).toString();
		} catch (JSONException | NumberFormatException e) {
			reply = "{\"errno\":-1,\"errmsg\":" + JSONObject.quote(e.toString()) + "}";
		}
		callback.onFinished(reply);
	}

	private JSONObject reply(int functionCode, Intent intent) throws JSONException {
		JSONObject reply = new JSONObject().put("errno", 0);
		if (functionCode == 36) {
			return reply;
		}
		String me = qid;
		if (me == null) {
			return new JSONObject().put("errno", -1).put("errmsg", "not logged in");
		}
		String topnid = intent.hasExtra("topnid") ? intent.getStringExtra("topnid") : "0";
		switch (functionCode) {
		case 16:
			return reply.put("data", page(friends, intent));
		case 25:
			return reply.put("data", page(contacts, intent));
		case 19:
			sent.add(intent);
			return new JSONObject().put("status", "1").put("errmsg", "");
		case 15:
			return reply;
		case 32:
		case 26:
			sent.add(intent);
			return reply;
		case 20:
			Map<String, Long> board = scores.get(topnid);
			if (board == null) {
				board = new ConcurrentHashMap<String, Long>();
				scores.put(topnid, board);
			}
			board.put(me, Long.valueOf(intent.getStringExtra("score")));
			return reply;
		case 21:
			List<String> circle = new ArrayList<String>();
			circle.add(me);
			for (JSONObject friend : friends) {
				circle.add(friend.getString("qid"));
			}
			return reply.put("data", page(rank(topnid, circle), intent));
		case 22:
			return reply.put("data", page(rank(topnid, null), intent));
		default:
			return new JSONObject().put("errno", -1).put("errmsg", "unsupported function " + functionCode);
		}
	}

	/** The scores of the board, best first, of the given qids (all when null). */
	private static List<JSONObject> rank(String topnid, List<String> qids) throws JSONException {
		List<Map.Entry<String, Long>> entries = new ArrayList<Map.Entry<String, Long>>();
		Map<String, Long> board = scores.get(topnid);
		if (board != null) {
			for (Map.Entry<String, Long> entry : board.entrySet()) {
				if (qids == null || qids.contains(entry.getKey())) {
					entries.add(entry);
				}
			}
		}
		Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
			@Override
			public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
				return b.getValue().compareTo(a.getValue());
			}
		});
		List<JSONObject> ranks = new ArrayList<JSONObject>();
		for (Map.Entry<String, Long> entry : entries) {
			ranks.add(new JSONObject().put("qid", entry.getKey()).put("score", entry.getValue()).put("rank", ranks.size() + 1));
		}
		return ranks;
	}

	private static JSONArray page(List<JSONObject> all, Intent intent) {
		int start = intent.hasExtra("start") ? Integer.parseInt(intent.getStringExtra("start")) : 1;
		int count = intent.hasExtra("count") ? Integer.parseInt(intent.getStringExtra("count")) : all.size();
		JSONArray page = new JSONArray();
		for (int i = Math.max(start - 1, 0); i < all.size() && page.length() < count; i++) {
			page.put(all.get(i));
		}
		return page;
	}
}
