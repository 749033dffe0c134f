/*
 * Stores the server-supplied constant list as one raw JSON string in a private SharedPreferences
 * file, parses it back into a key/value map, and derives a SHA-256 hex checksum of the stored
 * text. Every public entry point reaches createPreference first, so the shared static handle is
 * opened once, from whichever context arrives first, and reused after that.
 */
package net.zalvovan.m.gmc2;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
	// key value
	public static final String KEY_GMC2 = "GMC2";
	// preference
	public static final String SETTING_FILENAME = "Preference";
	/**
	 * Opened lazily by createPreference and shared by all the static methods.
	 */
	private static SharedPreferences preference = null;

	public static void createPreference(Context context) {
		if (preference == null) {
			preference = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
		}
	}

	public static Map<String, String> loadGMC2(Context context) {
		createPreference(context);
		Map<String, String> constList = new HashMap<String, String>();

		String constJson = loadGMC2JSONString(context);
		try {
			// If the stored text is not a JSON array, the catch branch returns whatever was
			// collected so far, so callers get an empty or partial map instead of an exception.
			JSONArray jsonArray = new JSONArray(constJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				String key = jsonObj.optString("key", "");
				// Entries without a key are skipped, and a repeated key keeps the later value.
				if (key.length() == 0) {
					continue;
				}

				String value = jsonObj.optString("value", "");
				constList.put(key, value);
			}
		} catch (JSONException e) {
			return constList;
		}

		return constList;
	}

	public static void saveGMC2(Context context, String gmc2) {
		createPreference(context);

		SharedPreferences.Editor editor = preference.edit();
		editor.putString(KEY_GMC2, gmc2);
		// commit writes synchronously, so a loadGMC2 that follows sees the new string.
		editor.commit();
	}

	public static String loadGMC2JSONString(Context context) {
		createPreference(context);

		return preference.getString(KEY_GMC2, "");
	}

	public static String loadChecksum(Context context) {
		String gmc2 = DataManager.loadGMC2JSONString(context);
		return DataManager.makeChecksum(gmc2);
	}

	/**
	 * @brief   문자열에 대해 SHA-256 해쉬함수를 사용하여 결과값을 생성한다.
	 */
	public static String makeChecksum(String gmc2) {
		gmc2 += "CheckSumGenerate";
		MessageDigest md = null;
		byte[] hashedBytes = null;

		try {
			md = MessageDigest.getInstance("SHA-256");
			hashedBytes = md.digest(gmc2.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < hashedBytes.length; i++) {
			// Adding 0x100 forces three hex digits and substring(1) drops the leading one, which
			// keeps leading zeros: byte 0x0A becomes 0x10A, then "10a", then "0a". The 32 digest
			// bytes give 64 characters.
			stringBuffer.append(Integer.toString((hashedBytes[i] & 0xff) + 0x100, 16).substring(1));
		}
		return stringBuffer.toString();
	}
}
