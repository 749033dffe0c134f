/*
 * Stand-in for the sign-in servers of the game platform (part of PlatformServer): the channel auth
 * server that trades an authorization code of the 360 login (stand-in: ContainerActivity, codes
 * "<qid>:<nonce>:<app key>") for 360 tokens ({channel_auth_url}/access, /profile, /refresh), the
 * channel sign-in ({channel_signin_url}) that makes the platform user and its session, the public
 * token refresh ({refresh_token_url}) and the lookup of platform users by channel account
 * ({profile_url}/v2-1/users). Users, tokens and sessions are kept in memory.
 */
package standin;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zalvovan.m.common.Base62;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignEndpoints {
	private static final Pattern PUBLIC_TOKEN = Pattern.compile("PublicToken=([^;\\s]+)");

	/** Platform users by cn: {"cn", "channelCode", "channelUserKey"}, made at an account's first sign-in. */
	public final Map<String, JSONObject> users = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
	/** The cn of each PublicToken handed out and not refreshed away since. */
	public final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<String, String>());
	private final Map<String, String> secureTokens = Collections.synchronizedMap(new HashMap<String, String>());
	/** The 360 account (qid) of each access token and of each refresh token handed out. */
	private final Map<String, String> accessTokens = Collections.synchronizedMap(new HashMap<String, String>());
	private final Map<String, String> refreshTokens = Collections.synchronizedMap(new HashMap<String, String>());
	private final Set<String> usedCodes = Collections.synchronizedSet(new HashSet<String>());

	SignEndpoints(PlatformServer server) {
		server.route("/channel/auth/access", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				String code = request.params.get("ac");
				String[] parts = code == null ? new String[0] : code.split(":", 3);
				if (parts.length < 3 || !parts[2].equals(request.params.get("appId")) || !usedCodes.add(code)) {
					return PlatformServer.Response.json(400, "{\"error\":\"invalid_grant\"}");
				}
				return tokens(parts[0]);
			}
		});
		server.route("/channel/auth/profile", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				String qid = accessTokens.get(request.params.get("accessToken"));
				if (qid == null) {
					return PlatformServer.Response.json(401, "{\"error\":\"invalid_token\"}");
				}
				return PlatformServer.Response.json(200, new JSONObject().put("id", qid));
			}
		});
		server.route("/channel/auth/refresh", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				String qid = refreshTokens.remove(request.params.get("refreshToken"));
				if (qid == null) {
					return PlatformServer.Response.json(401, "{\"error\":\"invalid_token\"}");
				}
				return tokens(qid);
			}
		});
		server.route("/channel/signin", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				JSONObject response = new JSONObject();
				String channelCode = request.params.get("channelCode");
				String qid = accessTokens.get(request.params.get("accessToken"));
				if (qid == null || !"360".equals(channelCode)) {
					response.put("errorCode", 1).put("errorMessage", "invalid channel access token");
				} else {
					String cn = channelUser(channelCode, qid).getString("cn");
					String publicToken = "pt-" + UUID.randomUUID();
					String secureToken = "st-" + UUID.randomUUID();
					sessions.put(publicToken, cn);
					secureTokens.put(publicToken, secureToken);
					response.put("errorCode", 0).put("errorMessage", "")
							.put("servers", new JSONObject().put("userToken", "ut-" + UUID.randomUUID()))
							.put("cookies", new JSONObject().put("PublicToken", publicToken)
									.put("SecureToken", new JSONObject().put("$", secureToken)))
							.put("clients", new JSONObject().put("cn", cn));
				}
				return PlatformServer.Response.json(200, new JSONObject().put("response", response));
			}
		});
		server.route("/refresh", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				String publicToken = request.params.get("publicToken");
				JSONObject result = new JSONObject();
				String cn = sessions.get(publicToken);
				if (cn == null || !secureTokens.get(publicToken).equals(request.params.get("secureToken"))) {
					result.put("resultCode", "INVALID_TOKEN");
				} else {
					sessions.remove(publicToken);
					String newPublic = "pt-" + UUID.randomUUID();
					String newSecure = "st-" + UUID.randomUUID();
					sessions.put(newPublic, cn);
					secureTokens.put(newPublic, newSecure);
					result.put("resultCode", "SUCCESS").put("publicToken", newPublic).put("secureToken", newSecure);
				}
				return PlatformServer.Response.json(200, new JSONObject().put("refreshToken", result));
			}
		});
		server.route("/profile/v2-1/users", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				String keys = request.params.get("channelUserKey");
				if (!request.path.equals("/profile/v2-1/users") || keys == null) {
					return PlatformServer.Response.json(404, "{\"msg\":\"no such path\"}");
				}
				JSONArray found = new JSONArray();
				for (String key : keys.split(",")) {
					JSONObject user = users.get(cnOf(request.params.get("channelCode"), key));
					if (user != null) {
						found.put(new JSONObject().put("cn", Base62.toBase62String(user.getString("cn").getBytes("UTF-8")))
								.put("channelUserKey", key));
					}
				}
				return PlatformServer.Response.json(200, new JSONObject().put("users", found));
			}
		});
	}

	/** The platform user of a channel account, made when first asked for. */
	public JSONObject channelUser(String channelCode, String channelUserKey) throws Exception {
		String cn = cnOf(channelCode, channelUserKey);
		synchronized (users) {
			JSONObject user = users.get(cn);
			if (user == null) {
				user = new JSONObject().put("cn", cn).put("channelCode", channelCode).put("channelUserKey", channelUserKey);
				users.put(cn, user);
			}
			return user;
		}
	}

	/** The cn signed in with the request's PublicToken cookie, or null. */
	public String cnOf(PlatformServer.Request request) {
		String cookie = request.header("Cookie");
		Matcher matcher = PUBLIC_TOKEN.matcher(cookie == null ? "" : cookie);
		return matcher.find() ? sessions.get(matcher.group(1)) : null;
	}

	private static String cnOf(String channelCode, String channelUserKey) {
		return channelCode + "-" + channelUserKey;
	}

	private PlatformServer.Response tokens(String qid) throws Exception {
		String accessToken = "at-" + UUID.randomUUID();
		String refreshToken = "rt-" + UUID.randomUUID();
		accessTokens.put(accessToken, qid);
		refreshTokens.put(refreshToken, qid);
		return PlatformServer.Response.json(200,
				new JSONObject().put("access_token", accessToken).put("refresh_token", refreshToken));
	}
}
