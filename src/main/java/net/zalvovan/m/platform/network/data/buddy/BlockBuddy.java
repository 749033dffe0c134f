/*
 * Holds one blocked-buddy entry read from a JSON object text, and copies one instance into
 * another. LoadJSON sets only the keys present in the input, decodes cn through Base62, and fills
 * an empty profile image with a fixed default image path.
 */
package net.zalvovan.m.platform.network.data.buddy;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 네트워크로 부터 응답 받은 차단친구에 대한 정보 데이터
 *
 */
public class BlockBuddy extends IDarMsg {
	public long seq = 0L;
	public String cn = "";
	public String nickName = "";
	public String profileImage = "";

	/** 클래스명을 리턴한다.*/
	@Override
	public String GetMessageName() {
		return "BlockBuddy";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null) return false;
		if (this == rhs) return false;
		// rhs must be a BlockBuddy; any other IDarMsg subtype throws ClassCastException here.
		BlockBuddy arg_rhs = (BlockBuddy) rhs;
		this.seq = arg_rhs.seq;
		this.cn = new String(arg_rhs.cn);
		this.nickName = new String(arg_rhs.nickName);
		this.profileImage = new String(arg_rhs.profileImage);
		return true;
	}

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			JSONObject obj = new JSONObject(strJsonFormat);
			if (obj.has("seq")) {
				this.seq = obj.getLong("seq");
			}
			if (obj.has("cn")) {
				this.cn = Base62.fromBase62String(obj.getString("cn"));
			}
			if (obj.has("nickName")) {
				this.nickName = new String(obj.getString("nickName"));
			}
			if (obj.has("profileImage")) {
				this.profileImage = new String(obj.getString("profileImage"));
			}
			// This check runs even when the key is missing, so an entry with no image, or with an
			// empty one, gets the default.
			if(this.profileImage == null  || this.profileImage.length() == 0) {
				this.profileImage = "http://img.example/profile/icon_n0.png";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
