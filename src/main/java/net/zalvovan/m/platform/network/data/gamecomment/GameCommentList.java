/*
 * Parses the comments array of a JSON object into GameComment entries, and deep-copies another
 * list entry by entry. Both paths clear the existing entries first.
 */
package net.zalvovan.m.platform.network.data.gamecomment;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 리뷰 리스트
 */
public class GameCommentList extends IDarMsg {
	/** 게임코멘트 리뷰 리스트 */
	public List<GameComment> infos = new ArrayList<GameComment>();

	/** 클래스명을 리턴한다.*/
	@Override
	public String GetMessageName() {
		return "GameCommentList";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null) return false;
		// Copying onto itself returns false before the clear, which would otherwise empty the
		// source and the target at once, since they are the same list.
		if (this == rhs) return false;
		GameCommentList arg_rhs = (GameCommentList) rhs;

		this.infos.clear();
		for (int i=0; i<arg_rhs.infos.size(); i++) {
			GameComment comment = new GameComment();
			comment.Copy(arg_rhs.infos.get(i));
			this.infos.add(comment);
		}
		return true;
	}

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			this.infos.clear();
			JSONObject obj = new JSONObject(strJsonFormat);
			// An absent or JSON-null comments key gives an empty list and returns true. A comments
			// value that is not an array throws, and the method returns false.
			if (obj.has("comments") && (!obj.isNull("comments"))) {
				JSONArray objArr = obj.getJSONArray("comments");
				for (int i=0; i<objArr.length(); i++) {
					GameComment comment = new GameComment();
					comment.LoadJSON(objArr.getString(i));
					this.infos.add(comment);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
