/*
 * Parses the buddyCountByGroup array of a JSON object into BuddyGame entries, and deep-copies
 * another list entry by entry. Both paths clear the list first, so they replace its content.
 */
package net.zalvovan.m.platform.network.data.buddy;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 그룹 친구의 게임 별 친구수 리스트
 *
 */
public class BuddyGameList extends IDarMsg {
	/** 각 게임별 친구수 리스트 */
	public List<BuddyGame> infos = new ArrayList<BuddyGame>();

	/** 클래스명을 리턴한다.*/
	@Override
	public String GetMessageName() {
		return "BuddyGameList";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null) return false;
		if (this == rhs) return false;
		BuddyGameList arg_rhs = (BuddyGameList) rhs;

		this.infos.clear();
		for (int i=0; i<arg_rhs.infos.size(); i++) {
			BuddyGame buddy = new BuddyGame();
			buddy.Copy(arg_rhs.infos.get(i));
			this.infos.add(buddy);
		}
		return true;
	}

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			// The list is cleared before parsing, so a parse failure leaves it empty or partly
			// filled rather than holding the old entries.
			this.infos.clear();
			JSONObject obj = new JSONObject(strJsonFormat);
			// A missing or JSON-null array gives an empty list and a true result. For example, an
			// empty array or no such key ends with zero entries.
			if (obj.has("buddyCountByGroup") && (!obj.isNull("buddyCountByGroup"))) {
				JSONArray objArr = obj.getJSONArray("buddyCountByGroup");
				for (int i=0; i<objArr.length(); i++) {
					BuddyGame buddy = new BuddyGame();
					buddy.LoadJSON(objArr.getString(i));
					this.infos.add(buddy);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
