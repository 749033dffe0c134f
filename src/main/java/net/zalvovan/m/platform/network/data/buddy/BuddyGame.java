/*
 * Holds one game's buddy count and game code, read from a JSON object and copied field by field.
 */
package net.zalvovan.m.platform.network.data.buddy;

import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 그룹에 모든 게임별 친구수 데이터
 *
 */
public class BuddyGame extends IDarMsg {
	/** 친구 수 */
	public int count = 0;
	/** 게임 코드 */
	public String gameCode = "";

	/** 클래스명을 리턴한다.*/
	@Override
	public String GetMessageName() {
		return "BuddyGame";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null) return false;
		if (this == rhs) return false;
		BuddyGame arg_rhs = (BuddyGame) rhs;

		this.count = arg_rhs.count;
		this.gameCode = new String(arg_rhs.gameCode);
		return true;
	}

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			JSONObject obj = new JSONObject(strJsonFormat);
			// Keys absent from the input keep their current values. A present key of the wrong
			// type throws, and the method returns false but keeps the fields set so far.
			if (obj.has("count")) {
				this.count = obj.getInt("count");
			}
			if (obj.has("gameCode")) {
				this.gameCode = new String(obj.getString("gameCode"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
