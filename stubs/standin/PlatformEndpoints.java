/*
 * Stand-in for the game platform's profile server (a signed-in user's access to a game, profile
 * lookups by cn, nickname or mobile number) and its banner server (part of PlatformServer). Profiles are kept on the users of
 * SignEndpoints; banners and their images in memory, the images plain one-colour PNGs made here.
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.zalvovan.m.common.Base62;

import org.json.JSONArray;
import org.json.JSONObject;

class PlatformEndpoints {
	/** The profile fields of a user, as the profile server sends them. */
	private static final String[] PROFILE = { "nickname", "sex", "profileImage", "introduceText", "birthdate", "enableTalkPush" };
	/** Banner image kinds: the XML tag of the URL, then width, height and colour of the image. */
	private static final Object[][] IMAGES = {
			{ "verticalPartBannerUrl", 42, 15, new Color(0x2f6fd0) },
			{ "horizontalPartBannerUrl", 66, 15, new Color(0x2fa060) },
			{ "verticalFullBannerUrl", 42, 66, new Color(0xd08a2f) },
			{ "horizontalFullBannerUrl", 66, 42, new Color(0xa03fa0) } };

	/** One banner: its rd code, probability and link. */
	static class Banner {
		final String rdCode;
		final int probability;
		final String linkUrl;

		Banner(String rdCode, int probability, String linkUrl) {
			this.rdCode = rdCode;
			this.probability = probability;
			this.linkUrl = linkUrl;
		}
	}

	final List<Banner> banners = new ArrayList<Banner>();
	private final Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();

	PlatformEndpoints(final PlatformServer server) throws IOException {
		final String base = server.base();
		banners.add(new Banner("100000000001", 100, base + "/pages/banner/1"));
		for (Object[] image : IMAGES) {
			images.put((String) image[0], png((Integer) image[1], (Integer) image[2], (Color) image[3]));
		}

		// PUT {profile_url}/v2-1/access/{gameCode}: the signed-in user enters the game.
		server.route("/profile/v2-1/access/", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				JSONObject user = user(server, request);
				String gameCode = request.path.substring("/profile/v2-1/access/".length());
				if (!request.method.equals("PUT") || gameCode.length() == 0 || gameCode.contains("/")) {
					return PlatformServer.Response.json(404, "{\"msg\":\"no such path\"}");
				}
				if (user == null) {
					return PlatformServer.Response.json(401, "{\"msg\":\"not signed in\"}");
				}
				if (user.optBoolean("newUser")) { // no profile yet: set on {set_profile_url}
					return PlatformServer.Response.json(510, "{\"msg\":\"PROFILE_0002\"}");
				}
				server.community.play(user.getString("cn"), gameCode);
				return PlatformServer.Response.json(200, new JSONObject().put("cn", encode(user.getString("cn")))
						.put("nickname", user.optString("nickname", "")));
			}
		});
		// GET {profile_url}/v2-1/profiles?cn=: one Base62 cn (an unknown one answers PROFILE_0002), or cns
		// as they are, comma separated; or ?nickname= (users whose nickname holds it, a blank one
		// answers PROFILE_0003); or ?mobileNumbers= (a comma list).
		server.route("/profile/v2-1/profiles", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) throws Exception {
				String cns = request.params.get("cn");
				String nickname = request.params.get("nickname");
				String numbers = request.params.get("mobileNumbers");
				if (!request.path.equals("/profile/v2-1/profiles") || (cns == null && nickname == null && numbers == null)) {
					return PlatformServer.Response.json(404, "{\"msg\":\"no such path\"}");
				}
				if (user(server, request) == null) {
					return PlatformServer.Response.json(401, "{\"msg\":\"not signed in\"}");
				}
				if (nickname != null && nickname.trim().length() == 0) {
					return PlatformServer.Response.json(510, "{\"msg\":\"PROFILE_0003\"}");
				}
				List<JSONObject> found = new ArrayList<JSONObject>();
				if (cns != null) {
					for (String cn : cns.split(",")) {
						JSONObject user = server.sign.users.get(cn);
						if (user == null) {
							String decoded = Base62.fromBase62String(cn);
							user = decoded == null ? null : server.sign.users.get(decoded);
						}
						if (user != null) {
							found.add(user);
						}
					}
					if (found.isEmpty() && !cns.contains(",")) {
						return PlatformServer.Response.json(510, "{\"msg\":\"PROFILE_0002\"}");
					}
				} else {
					List<String> wanted = numbers == null ? null : Arrays.asList(numbers.split(","));
					synchronized (server.sign.users) {
						for (JSONObject user : server.sign.users.values()) {
							if (wanted != null ? wanted.contains(user.optString("mobileNumber"))
									: user.optString("nickname").contains(nickname.trim())) {
								found.add(user);
							}
						}
					}
				}
				JSONArray profiles = new JSONArray();
				for (JSONObject user : found) {
					profiles.put(profile(user));
				}
				return PlatformServer.Response.json(200, new JSONObject().put("profiles", profiles));
			}
		});
		// GET {banner_url}?gameCode=G: the banner list as XML. The images are under the same path.
		server.route("/banner", new PlatformServer.Endpoint() {
			@Override
			public PlatformServer.Response handle(PlatformServer.Request request) {
				if (request.path.startsWith("/banner/images/")) {
					byte[] image = images.get(request.path.substring("/banner/images/".length()).replace(".png", ""));
					return image == null ? PlatformServer.Response.text(404, "text/plain", "no such image")
							: new PlatformServer.Response(200, "image/png", image);
				}
				String gameCode = request.params.get("gameCode");
				if (gameCode == null || gameCode.length() == 0) {
					return PlatformServer.Response.text(400, "text/plain", "gameCode is missing");
				}
				StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><banners><list>");
				synchronized (banners) {
					for (Banner banner : banners) {
						xml.append("<banner><probability>").append(banner.probability).append("</probability>");
						for (String kind : images.keySet()) {
							xml.append('<').append(kind).append('>').append(base).append("/banner/images/").append(kind)
									.append(".png</").append(kind).append('>');
						}
						xml.append("<linkUrl>").append(banner.linkUrl).append("</linkUrl><rdCode>").append(banner.rdCode)
								.append("</rdCode></banner>");
					}
				}
				return PlatformServer.Response.text(200, "application/xml; charset=utf-8", xml.append("</list></banners>").toString());
			}
		});
	}

	/** A user's profile as the profile server sends it: Base62 cn and the profile fields it has. */
	static JSONObject profile(JSONObject user) throws Exception {
		JSONObject profile = new JSONObject().put("cn", encode(user.getString("cn")));
		for (String key : PROFILE) {
			if (user.has(key)) {
				profile.put(key, user.get(key));
			}
		}
		return profile;
	}

	/** The user of the request's session, or null. */
	static JSONObject user(PlatformServer server, PlatformServer.Request request) {
		String cn = server.sign.cnOf(request);
		return cn == null ? null : server.sign.users.get(cn);
	}

	static String encode(String cn) throws IOException {
		return Base62.toBase62String(cn.getBytes("UTF-8"));
	}

	static byte[] png(int width, int height, Color color) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
