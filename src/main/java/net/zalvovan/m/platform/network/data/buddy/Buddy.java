/*
 * Represents one buddy as a sequence number plus a Profile and a GamePlayHistory, all read from
 * one flat JSON object. LoadJSON hands the same JSON text to both nested types, so their fields
 * sit beside seq rather than under nested keys.
 */
package net.zalvovan.m.platform.network.data.buddy;

import net.zalvovan.m.platform.network.data.IDarMsg;
import net.zalvovan.m.platform.network.data.gamemaster.GamePlayHistory;
import net.zalvovan.m.platform.network.data.profile.Profile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 친구에 대한 정보 데이터
 *
 */
public class Buddy extends IDarMsg {
	public long seq = 0L;
	public Profile profile;
	public GamePlayHistory gamePlayHistory;

	/**
	 * Starts both nested objects as non-null before any load or copy.
	 */
	public Buddy() {
		this.seq = 0L;
		this.profile = new Profile();
		this.gamePlayHistory = new GamePlayHistory();
	}

	/** 클래스명을 리턴한다.*/
	@Override
	public String GetMessageName() {
		return "Buddy";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null) return false;
		if (this == rhs) return false;
		Buddy arg_rhs = (Buddy) rhs;
		this.seq = arg_rhs.seq;
		// Fresh instances replace the old ones, so objects previously handed out from this buddy
		// are not changed by the copy.
		this.profile = new Profile();
		this.profile.Copy(arg_rhs.profile);
		this.gamePlayHistory = new GamePlayHistory();
		this.gamePlayHistory.Copy(arg_rhs.gamePlayHistory);
		return true;
	}

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			JSONObject obj = new JSONObject(strJsonFormat);
			if (obj.has("seq")) {
				this.seq = obj.getLong("seq");
			}
			this.profile = new Profile();
			this.profile.LoadJSON(strJsonFormat);
			this.gamePlayHistory = new GamePlayHistory();
			this.gamePlayHistory.LoadJSON(strJsonFormat);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
