/*
 * Holds one game comment: its sequence, game code, author cn, text and creation date, read from a
 * JSON object and copied field by field. cn is decoded with Base62, while the other strings are
 * stored as given. This includes the date, which is kept as raw text without parsing.
 */
package net.zalvovan.m.platform.network.data.gamecomment;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 게임 평가 데이터
 *
 */
public class GameComment extends IDarMsg {
	/** 평가 시퀀스 */
	public long commentSeq = 0L;
	/** 게임 코드 */
	public String gameCode = "";
	/** 사용자 cn */
	public String cn = "";
	/** 평가 내용 */
	public String content = "";
	/** 평가 등록/수정 일시 */
	public String creationDate = "";

	/** 클래스명을 리턴한다.*/
	@Override
	public String GetMessageName() {
		return "GameComment";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null) return false;
		if (this == rhs) return false;
		// rhs must be a GameComment; another IDarMsg subtype throws ClassCastException.
		GameComment arg_rhs = (GameComment) rhs;
		this.commentSeq = arg_rhs.commentSeq;
		this.gameCode = new String(arg_rhs.gameCode);
		this.cn = new String(arg_rhs.cn);
		this.content = new String(arg_rhs.content);
		this.creationDate = new String(arg_rhs.creationDate);
		return true;
	}

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			JSONObject obj = new JSONObject(strJsonFormat);
			// Only the keys present overwrite fields, so reloading into a used instance keeps the
			// old values for missing keys.
			if (obj.has("commentSeq")) {
				this.commentSeq = obj.getLong("commentSeq");
			}
			if (obj.has("gameCode")) {
				this.gameCode = new String(obj.getString("gameCode"));
			}
			if (obj.has("cn")) {
				this.cn = Base62.fromBase62String(obj.getString("cn"));
			}
			if (obj.has("content")) {
				this.content = new String(obj.getString("content"));
			}
			if (obj.has("creationDate")) {
				this.creationDate = new String(obj.getString("creationDate"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
