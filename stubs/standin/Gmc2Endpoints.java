/*
 * Stand-in for the GMC2 settings server and the log tracking collector of the game platform (part
 * of PlatformServer). The settings point every service URL back at the stand-in.
 */
package standin;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class Gmc2Endpoints {
	/** The "no change" code GetGMC2Request knows. */
	static final int NO_CHANGE = 2;

	Gmc2Endpoints(final PlatformServer server) {
		String base = server.base();
		String[][] urls = {
				{ "profile_url", "/profile" }, { "community_url", "/community" }, { "game_info_url", "/gameinfo" },
				{ "signin_url", "/signin" }, { "channel_signin_url", "/channel/signin" },
				{ "channel_auth_url", "/channel/auth" }, { "refresh_token_url", "/refresh" },
				{ "push_url", "/push" }, { "banner_url", "/banner" }, { "nlc_url", "/nlc" },
				{ "image_upload_server_url", "/upload" }, { "zalvovan_character_url", "/character" },
				{ "zalvovan_mobile_url", "/pages/portal" }, { "smart_phone_game_list_url", "/pages/games" },
				{ "smart_phone_game_url", "/pages/game" }, { "notice_url", "/pages/notice" },
				{ "faq_url", "/pages/faq" }, { "policy_url", "/pages/policy" },
				{ "stipulation_url", "/pages/stipulation" }, { "find_id_url", "/pages/account/find_id" },
				{ "find_password_url", "/pages/account/find_password" }, { "sign_up_url", "/pages/account/sign_up" },
				{ "modify_password_url", "/pages/account/modify_password" },
				{ "modify_phone_number_url", "/pages/account/modify_phone_number" },
				{ "set_profile_url", "/pages/account/set_profile" },
				{ "set_profile_complete_url", "/pages/account/set_profile_complete" } };
		for (String[] url : urls) {
			server.settings.put(url[0], base + url[1]);
		}
		server.settings.put("domain", server.address().replaceFirst(":\\d+$", ""));

		server.route("/commonCs/getKey", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				JSONArray result = new JSONArray();
				synchronized (server.settings) {
					for (Map.Entry<String, String> setting : server.settings.entrySet()) {
						result.put(new JSONObject().put("key", setting.getKey()).put("value", setting.getValue()));
					}
				}
				String raw = result.toString();
				if (checksum(raw).equals(request.params.get("checksum"))) {
					return PlatformServer.Response.json(200, "{\"resCode\":" + NO_CHANGE + "}");
				}
				// Compact, with "result" last: the client keeps the text between "result": and the end.
				return PlatformServer.Response.json(200, "{\"resCode\":0,\"result\":" + raw + "}");
			}
		});
		server.route("/nlc/mobile/", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) {
				return PlatformServer.Response.text(200, "text/plain", "OK");
			}
		});
	}

	/** SHA-256 of the text and "CheckSumGenerate", as lowercase hex: the checksum the client sends. */
	static String checksum(String raw) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest((raw + "CheckSumGenerate").getBytes("UTF-8"));
		return String.format("%064x", new BigInteger(1, hash));
	}
}
