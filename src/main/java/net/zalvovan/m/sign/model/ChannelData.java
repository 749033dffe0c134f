/*
 * Mutable holder for a channel account's code, access and refresh tokens and user id, which
 * toJSONObject turns into a JSON object under the same four key names.
 */
package net.zalvovan.m.sign.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel account of a signed-in user: its channel code, tokens and user id.
 */
public class ChannelData {
	private String channelCode;
	private String accessToken;
	private String refreshToken;
	/**
	 * The constructor leaves userId null until setUserId is called, and JSONObject.put with a null
	 * value removes the key, so toJSONObject then has no userId entry.
	 */
	private String userId;

	public ChannelData(String channelCode, String accessToken, String refreshToken) {
		this.channelCode = channelCode;
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("channelCode", channelCode);
			json.put("accessToken", accessToken);
			json.put("refreshToken", refreshToken);
			json.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
