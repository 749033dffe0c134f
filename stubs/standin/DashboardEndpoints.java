/*
 * Stand-in for the platform servers behind the dashboard screens (part of PlatformServer): the
 * profile update ({profile_url}/v2-1/profile), the buddies' game counts
 * ({community_url}/v2-1/buddies/games/count), the image upload server ({image_upload_server_url})
 * and the images it keeps, the character images ({zalvovan_character_url}/icon_nN.png) and the
 * plain web pages the screens show (/pages/...: notice, FAQ, policy, stipulation, a game's info
 * page, the game portal, the platform's home page and the account pages). Profiles are kept on the
 * users of SignEndpoints, buddies, plays and games by CommunityEndpoints, uploaded images in
 * memory; the character images are plain one-colour PNGs.
 */
package standin;

import java.awt.Color;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardEndpoints {
	/** Uploaded images by file name. */
	private final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());

	private final String base;

	DashboardEndpoints(final PlatformServer server) {
		base = server.base();

		// PUT {profile_url}/v2-1/profile: the signed-in user changes the fields sent.
		server.route("/profile/v2-1/profile", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				if (!request.method.equals("PUT") || !request.path.equals("/profile/v2-1/profile")) {
					return PlatformServer.Response.json(404, "{\"msg\":\"no such path\"}");
				}
				JSONObject user = user(server, request);
				if (user == null) {
					return PlatformServer.Response.json(401, "{\"msg\":\"not signed in\"}");
				}
				String nickname = request.params.get("nickname");
				if (nickname != null) {
					PlatformServer.Response refused = checkNickname(server, user, nickname);
					if (refused != null) {
						return refused;
					}
					user.put("nickname", nickname);
				}
				for (String key : new String[] { "profileImage", "introduceText" }) {
					if (request.params.containsKey(key)) {
						user.put(key, request.params.get(key));
					}
				}
				if (request.params.containsKey("enableTalkPush")) {
					user.put("enableTalkPush", Boolean.parseBoolean(request.params.get("enableTalkPush")));
				}
				return PlatformServer.Response.json(200, "{\"result\":true}");
			}
		});
		// GET {community_url}/v2-1/buddies/games/count: how many of my buddies played each game.
		server.route("/community/v2-1/buddies/games/count", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				String me = server.sign.cnOf(request);
				if (me == null) {
					return PlatformServer.Response.json(401, "{\"msg\":\"not signed in\"}");
				}
				Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
				for (JSONObject buddy : CommunityEndpoints.rows(server.community.buddies, me, null)) {
					for (String gameCode : server.community.played(buddy.getString("cn")).keySet()) {
						counts.put(gameCode, counts.containsKey(gameCode) ? counts.get(gameCode) + 1 : 1);
					}
				}
				JSONArray groups = new JSONArray();
				for (Map.Entry<String, Integer> count : counts.entrySet()) {
					groups.put(new JSONObject().put("gameCode", count.getKey()).put("count", count.getValue()));
				}
				return PlatformServer.Response.json(200, new JSONObject().put("buddyCountByGroup", groups));
			}
		});
		// The images of the characters and the uploads.
		server.route("/character/icon_n", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				String number = request.path.substring("/character/icon_n".length()).replace(".png", "");
				if (!number.matches("\\d+") || Integer.parseInt(number) > 23) {
					return PlatformServer.Response.text(404, "text/plain", "no such image");
				}
				Color color = Color.getHSBColor(Integer.parseInt(number) / 24f, 0.6f, 0.9f);
				return new PlatformServer.Response(200, "image/png", PlatformEndpoints.png(54, 54, color));
			}
		});
		// POST {image_upload_server_url}: one multipart part "userFile"; answers [{"url": ...}].
		server.route("/upload", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				if (request.path.startsWith("/upload/images/")) {
					byte[] image = uploads.get(request.path.substring("/upload/images/".length()));
					return image == null ? PlatformServer.Response.text(404, "text/plain", "no such image")
							: new PlatformServer.Response(200, "image/jpeg", image);
				}
				byte[] file = part(request, "userFile");
				if (!request.method.equals("POST") || file == null || file.length == 0) {
					return PlatformServer.Response.text(400, "text/plain", "no userFile part");
				}
				String name = (uploads.size() + 1) + ".jpg";
				uploads.put(name, file);
				return PlatformServer.Response.json(200, new JSONArray().put(new JSONObject().put("url", base + "/upload/images/" + name)));
			}
		});
		server.route("/pages/", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				return page(server, request);
			}
		});
	}

	/** The answer refusing this nickname for the user, or null when it may be taken. */
	private static PlatformServer.Response checkNickname(PlatformServer server, JSONObject user, String nickname) throws Exception {
		int bytes = nickname.getBytes("UTF-8").length;
		StringBuilder refused = new StringBuilder();
		for (char c : nickname.toCharArray()) {
			if (!Character.isLetterOrDigit(c) && c != '_' && !Character.isWhitespace(c)) {
				refused.append(c);
			}
		}
		String msg = null;
		if (nickname.trim().length() == 0) {
			msg = "PROFILE_0003";
		} else if (bytes < 2 || bytes > 24) {
			msg = "PROFILE_0006";
		} else if (refused.length() > 0) {
			return PlatformServer.Response.json(510, new JSONObject().put("msg", "PROFILE_0004")
					.put("validationResult", new JSONObject().put("additionalInformation", refused.toString())));
		} else {
			synchronized (server.sign.users) {
				for (JSONObject other : server.sign.users.values()) {
					if (other != user && nickname.equals(other.optString("nickname"))) {
						msg = "PROFILE_0001";
					}
				}
			}
		}
		return msg == null ? null : PlatformServer.Response.json(510, new JSONObject().put("msg", msg));
	}

	/** The plain pages of the web views. */
	private PlatformServer.Response page(PlatformServer server, PlatformServer.Request request) throws Exception {
		String path = request.path.substring("/pages/".length());
		String portal = "http://m.zalvovan.net/smart/game/";
		StringBuilder body = new StringBuilder();
		String title;
		if (path.equals("notice")) {
			title = "公告";
			body.append("<p>2.0版本更新：新增好友游戏列表。</p>");
		} else if (path.equals("faq")) {
			title = "常见问题";
			body.append("<p>问：如何修改昵称？<br>答：在设置的个人资料中点击昵称。</p>");
		} else if (path.equals("policy")) {
			title = "隐私政策";
			body.append("<p>我们只保存您的昵称、头像和自我介绍。</p>");
		} else if (path.equals("stipulation")) {
			title = "服务条款";
			body.append("<p>使用本服务即表示您同意本条款。</p>");
		} else if (path.equals("portal")) {
			title = "Zalvovan";
			body.append("<p><a href=\"").append(server.base()).append("/pages/games\">游戏</a></p>");
		} else if (path.equals("games")) {
			title = "游戏";
			synchronized (server.community.games) {
				for (JSONObject game : server.community.games) {
					body.append("<p><a href=\"").append(portal).append(game.getString("gameCode")).append("\">")
							.append(game.getString("gameName")).append("</a></p>");
				}
			}
		} else if (path.startsWith("game/") && server.community.game(path.substring(5)) != null) {
			JSONObject game = server.community.game(path.substring(5));
			title = game.getString("gameName");
			JSONObject store = game.getJSONArray("appStores").getJSONObject(0);
			body.append("<p>").append(game.getString("genre")).append("</p><p><a href=\"").append(store.getString("appStoreUrl"))
					.append("\">下载</a> <a href=\"nm-").append(game.getString("gameCode")).append("://start\">开始游戏</a></p>");
		} else if (path.startsWith("account/set_profile_complete")) {
			title = "完成";
			body.append("<p>个人资料已设置。</p>");
		} else if (path.startsWith("account/set_profile")) {
			title = "个人资料设置";
			JSONObject user = user(server, request);
			if (user == null) {
				return PlatformServer.Response.text(401, "text/html; charset=utf-8", "<html><body>not signed in</body></html>");
			}
			String nickname = request.params.get("nickname");
			if (request.method.equals("POST") && nickname != null) {
				PlatformServer.Response refused = checkNickname(server, user, nickname);
				if (refused == null) {
					user.put("nickname", nickname).remove("newUser");
					return PlatformServer.Response.text(200, "text/html; charset=utf-8", "<html><head><meta http-equiv=\"refresh\" content=\"0; url="
							+ server.settings.get("set_profile_complete_url") + "\"></head><body></body></html>");
				}
				body.append("<p>").append(new JSONObject(new String(refused.body, "UTF-8")).getString("msg")).append("</p>");
			}
			body.append("<form method=\"post\"><input name=\"nickname\"><input type=\"submit\" value=\"确定\"></form>");
		} else if (path.startsWith("account/")) {
			title = "账号";
			body.append("<p>").append(path.substring(8)).append("</p><p><a href=\"http://helpdesk.platform.example/mobile/PlatformSPolicy.asp\">隐私政策</a> ")
					.append("<a href=\"http://helpdesk.platform.example/mobile/PlatformSStipulation.asp\">服务条款</a> ")
					.append("<a href=\"http://m.platform.example/mypage\">完成</a></p>");
		} else {
			return PlatformServer.Response.text(404, "text/plain", "no such page");
		}
		return PlatformServer.Response.text(200, "text/html; charset=utf-8", "<html><head><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>");
	}

	/** The user of the request's session, or null. */
	private static JSONObject user(PlatformServer server, PlatformServer.Request request) {
		String cn = server.sign.cnOf(request);
		return cn == null ? null : server.sign.users.get(cn);
	}

	/** The bytes of the multipart part of that name, or null. */
	private static byte[] part(PlatformServer.Request request, String name) throws Exception {
		String type = request.header("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0 || request.raw == null) {
			return null;
		}
		String raw = new String(request.raw, "ISO-8859-1");
		String boundary = "--" + type.substring(at + "boundary=".length()).trim();
		for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end > 0 && part.substring(0, end).contains("name=\"" + name + "\"")) {
				String data = part.substring(end + 4);
				return data.substring(0, Math.max(0, data.length() - 2)).getBytes("ISO-8859-1");
			}
		}
		return null;
	}
}
