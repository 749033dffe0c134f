/*
 * Stand-in for the game platform's community server (a user's buddies and blocked users,
 * {community_url}/v2-1/buddies...), the play history of its profile server
 * ({profile_url}/v2-1/access/last-login) and its game info server (the game list and each game's
 * comment board, {game_info_url}/v2-1/..., their icons plain one-colour PNGs made here), part of
 * PlatformServer. Users are those of SignEndpoints; buddies, blocks, plays and comments are kept
 * in memory.
 */
package standin;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import net.zalvovan.m.common.Base62;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityEndpoints {
	/** The most buddies a user may have. */
	static final int BUDDY_LIMIT = 100;

	/** Buddies {seq, owner, cn}: owner has cn as a buddy. */
	public final List<JSONObject> buddies = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Blocked users {seq, owner, cn}. */
	public final List<JSONObject> blocks = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** Game comments {commentSeq, gameCode, cn, content, creationDate}, oldest first. */
	public final List<JSONObject> comments = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** The platform's games, as the game info server lists them. */
	public final List<JSONObject> games = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** The last time each user entered each game: cn to game code to date. */
	private final Map<String, Map<String, String>> plays = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
	private final AtomicLong seq = new AtomicLong(1000);
	private final PlatformServer server;

	CommunityEndpoints(final PlatformServer server) throws Exception {
		this.server = server;
		String[][] catalog = { { "chachacn", "ChaChaCha", "casual" }, { "pinball", "Pinball Star", "arcade" } };
		for (int i = 0; i < catalog.length; i++) {
			String images = server.base() + "/gameinfo/images/" + catalog[i][0];
			games.add(new JSONObject().put("gameCode", catalog[i][0]).put("gameName", catalog[i][1]).put("genre", catalog[i][2])
					.put("thumbUrl", images + ".png").put("titleImgUrl", images + "_title.png").put("priority", i + 1)
					.put("appStores", new JSONArray().put(new JSONObject().put("appStoreType", "market")
							.put("appStoreUrl", "market://details?id=com.ralnomex." + catalog[i][0]))));
		}

		server.route("/community/v2-1/buddies", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				String me = server.sign.cnOf(request);
				if (me == null) {
					return PlatformServer.Response.json(401, "{\"msg\":\"not signed in\"}");
				}
				String path = request.path.substring("/community/v2-1/buddies".length());
				String call = request.method + " " + path.replaceAll("/\\d+$", "/{seq}");
				String gameCode = request.params.get("gameCode");
				switch (call) {
				case "GET ":
					return list("buddies", buddies(me, false, gameCode, false));
				case "GET /extend":
					return list("buddies", buddies(me, false, gameCode, true));
				case "GET /reverse/extend":
					return list("buddies", buddies(me, true, null, true));
				case "GET /count":
					return ok(new JSONObject().put("buddyNum", rows(buddies, me, null).size()));
				case "POST ":
					return add(me, request.params.get("cn"));
				case "DELETE /{seq}":
					return ok(new JSONObject().put("result", remove(buddies, me, path)));
				case "GET /block":
					JSONArray blocked = new JSONArray();
					for (JSONObject row : rows(blocks, me, null)) {
						JSONObject user = server.sign.users.get(row.getString("cn"));
						blocked.put(new JSONObject().put("seq", row.getLong("seq")).put("cn", PlatformEndpoints.encode(row.getString("cn")))
								.put("nickName", user.optString("nickname", "")).put("profileImage", user.optString("profileImage", "")));
					}
					return ok(new JSONObject().put("buddies", blocked));
				case "POST /block":
					String cn = decode(request.params.get("cn"));
					if (!server.sign.users.containsKey(cn)) {
						return error("PROFILE_0002");
					}
					return ok(new JSONObject().put("blockSeq", block(me, cn)));
				case "DELETE /block/{seq}":
					return ok(new JSONObject().put("result", remove(blocks, me, path)));
				default:
					return PlatformServer.Response.json(404, "{\"msg\":\"no such path\"}");
				}
			}
		});
		// GET {profile_url}/v2-1/access/last-login?cn=<Base62>[&gameCode=]: when the user last played each game.
		server.route("/profile/v2-1/access/last-login", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				if (server.sign.cnOf(request) == null) {
					return PlatformServer.Response.json(401, "{\"msg\":\"not signed in\"}");
				}
				String cn = decode(request.params.get("cn"));
				String gameCode = request.params.get("gameCode");
				JSONArray infos = new JSONArray();
				for (Map.Entry<String, String> play : played(cn).entrySet()) {
					if (gameCode == null || gameCode.equals(play.getKey())) {
						infos.put(new JSONObject().put("gameCode", play.getKey()).put("lastLoginDate", play.getValue()));
					}
				}
				return ok(new JSONObject().put("gameAccessInfos", infos));
			}
		});
		// GET {game_info_url}/v2-1/extend: the game list, asked without a session.
		server.route("/gameinfo/v2-1/extend", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				return list("games", new ArrayList<JSONObject>(games));
			}
		});
		// The games' images: plain one-colour PNGs, the colour from the path.
		server.route("/gameinfo/images/", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				return new PlatformServer.Response(200, "image/png", PlatformEndpoints.png(48, 48, new Color(request.path.hashCode() & 0xffffff)));
			}
		});
		// {game_info_url}/v2-1/{gameCode}/comments (GET ?limit=[&commentSeq=], POST content=) and DELETE .../v2-1/comments/{seq}.
		server.route("/gameinfo/v2-1/", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				String me = server.sign.cnOf(request);
				if (me == null) {
					return PlatformServer.Response.json(401, "{\"msg\":\"not signed in\"}");
				}
				String[] path = request.path.substring("/gameinfo/v2-1/".length()).split("/");
				if (path.length != 2) {
					return PlatformServer.Response.json(404, "{\"msg\":\"no such path\"}");
				}
				if (request.method.equals("DELETE") && path[0].equals("comments")) {
					JSONObject comment = null;
					synchronized (comments) {
						for (JSONObject c : comments) {
							comment = String.valueOf(c.getLong("commentSeq")).equals(path[1]) ? c : comment;
						}
						if (comment == null) {
							return error("COMMNET_0001");
						}
						if (!comment.getString("cn").equals(me)) {
							return error("COMMNET_0002");
						}
						comments.remove(comment);
					}
					return ok(new JSONObject().put("result", true));
				}
				if (!path[1].equals("comments")) {
					return PlatformServer.Response.json(404, "{\"msg\":\"no such path\"}");
				}
				if (game(path[0]) == null) {
					return error("GAME_0001");
				}
				if (request.method.equals("POST")) {
					comment(path[0], me, request.params.get("content"));
					return ok(new JSONObject().put("result", true));
				}
				long before = Long.parseLong(request.params.containsKey("commentSeq") ? request.params.get("commentSeq") : "" + Long.MAX_VALUE);
				int limit = Integer.parseInt(request.params.get("limit"));
				List<JSONObject> page = new ArrayList<JSONObject>();
				synchronized (comments) {
					for (int i = comments.size() - 1; i >= 0 && page.size() < limit; i--) {
						JSONObject c = comments.get(i);
						if (c.getString("gameCode").equals(path[0]) && c.getLong("commentSeq") < before) {
							page.add(new JSONObject(c.toString()).put("cn", PlatformEndpoints.encode(c.getString("cn"))));
						}
					}
				}
				return list("comments", page);
			}
		});
	}

	/** Makes cn a buddy of owner; returns the buddy's seq. */
	public long addBuddy(String owner, String cn) throws Exception {
		long next = seq.incrementAndGet();
		buddies.add(new JSONObject().put("seq", next).put("owner", owner).put("cn", cn));
		return next;
	}

	/** owner blocks cn (once); returns the block's seq. */
	public long block(String owner, String cn) throws Exception {
		synchronized (blocks) {
			List<JSONObject> found = rows(blocks, owner, cn);
			if (!found.isEmpty()) {
				return found.get(0).getLong("seq");
			}
			long next = seq.incrementAndGet();
			blocks.add(new JSONObject().put("seq", next).put("owner", owner).put("cn", cn));
			return next;
		}
	}

	/** Records that the user entered the game now. */
	public void play(String cn, String gameCode) {
		synchronized (plays) {
			Map<String, String> games = played(cn);
			games.remove(gameCode); // the latest play last
			games.put(gameCode, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			plays.put(cn, games);
		}
	}

	/** The user writes a comment on the game's board; returns its seq. */
	public long comment(String gameCode, String cn, String content) throws Exception {
		long next = seq.incrementAndGet();
		comments.add(new JSONObject().put("commentSeq", next).put("gameCode", gameCode).put("cn", cn).put("content", content)
				.put("creationDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		return next;
	}

	/** The games the user played, the latest last, with when (a copy). */
	Map<String, String> played(String cn) {
		synchronized (plays) {
			Map<String, String> games = plays.get(cn);
			return games == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(games);
		}
	}

	/** The game of that code in the list, or null. */
	JSONObject game(String gameCode) throws Exception {
		synchronized (games) {
			for (JSONObject game : games) {
				if (game.getString("gameCode").equals(gameCode)) {
					return game;
				}
			}
		}
		return null;
	}

	/** The rows of the list that owner has, all of them or those with that cn. */
	static List<JSONObject> rows(List<JSONObject> list, String owner, String cn) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		synchronized (list) {
			for (JSONObject row : list) {
				if (row.getString("owner").equals(owner) && (cn == null || row.getString("cn").equals(cn))) {
					found.add(row);
				}
			}
		}
		return found;
	}

	/**
	 * My buddies (or, reverse, the users who have me as a buddy): each one's profile and seq, with the
	 * game played last (extend) or only those who played gameCode, with when they played it.
	 */
	private List<JSONObject> buddies(String me, boolean reverse, String gameCode, boolean extend) throws Exception {
		List<JSONObject> items = new ArrayList<JSONObject>();
		synchronized (buddies) {
			for (JSONObject row : buddies) {
				if (!row.getString(reverse ? "cn" : "owner").equals(me)) {
					continue;
				}
				String cn = row.getString(reverse ? "owner" : "cn");
				Map<String, String> games = played(cn);
				if (gameCode != null && !games.containsKey(gameCode)) {
					continue;
				}
				JSONObject item = PlatformEndpoints.profile(server.sign.users.get(cn)).put("seq", row.getLong("seq"));
				String shown = gameCode != null ? gameCode : games.isEmpty() ? null : new ArrayList<String>(games.keySet()).get(games.size() - 1);
				if (extend && shown != null) {
					item.put("gameCode", shown).put("lastLoginDate", games.get(shown));
				}
				items.add(item);
			}
		}
		return items;
	}

	/** POST buddies cn=<Base62 of "cn1,cn2">: all are added, or none with the first error. */
	private PlatformServer.Response add(String me, String encoded) throws Exception {
		String[] cns = decode(encoded).split(",");
		synchronized (buddies) {
			for (String cn : cns) {
				if (cn.equals(me)) {
					return error("BUDDY_0003");
				}
				if (!rows(buddies, me, cn).isEmpty()) {
					return error("BUDDY_0001");
				}
				if (!server.sign.users.containsKey(cn)) {
					return error("PROFILE_0002");
				}
			}
			if (rows(buddies, me, null).size() + cns.length > BUDDY_LIMIT) {
				return error("BUDDY_0002");
			}
			long last = -1;
			for (String cn : cns) {
				last = addBuddy(me, cn);
			}
			return ok(new JSONObject().put("buddySeq", last));
		}
	}

	/** Removes owner's row whose seq ends the path; tells whether there was one. */
	private static boolean remove(List<JSONObject> list, String owner, String path) throws Exception {
		String seq = path.substring(path.lastIndexOf('/') + 1);
		synchronized (list) {
			for (JSONObject row : rows(list, owner, null)) {
				if (String.valueOf(row.getLong("seq")).equals(seq)) {
					return list.remove(row);
				}
			}
		}
		return false;
	}

	private static String decode(String encoded) {
		String decoded = encoded == null ? null : Base62.fromBase62String(encoded);
		return decoded == null ? "" : decoded;
	}

	private static PlatformServer.Response list(String key, List<JSONObject> items) throws Exception {
		return ok(new JSONObject().put(key, new JSONArray(items)));
	}

	private static PlatformServer.Response ok(JSONObject body) {
		return PlatformServer.Response.json(200, body);
	}

	/** An error the clients know: HTTP 510 with its message code. */
	private static PlatformServer.Response error(String msg) throws Exception {
		return PlatformServer.Response.json(510, new JSONObject().put("msg", msg));
	}
}
