/*
 * Parses a blocked-buddy list from the buddies array of a JSON object, building one BlockBuddy per
 * element, and deep-copies another list entry by entry. Both operations clear the existing entries
 * first, so they replace the list rather than append to it.
 */
package net.zalvovan.m.platform.network.data.buddy;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 차단 친구 리스트
 *
 */
public class BlockBuddyList extends IDarMsg {

	/** 차단한 친구 리스트 */
	public List<BlockBuddy> infos = new ArrayList<BlockBuddy>();

	/** 클래스명을 리턴한다.*/
	@Override
	public String GetMessageName() {
		return "BlockBuddyList";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null) return false;
		if (this == rhs) return false;
		BlockBuddyList arg_rhs = (BlockBuddyList) rhs;

		this.infos.clear();
		for (int i=0; i<arg_rhs.infos.size(); i++) {
			BlockBuddy buddy = new BlockBuddy();
			buddy.Copy(arg_rhs.infos.get(i));
			this.infos.add(buddy);
		}
		return true;
	}

	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			this.infos.clear();
			JSONObject obj = new JSONObject(strJsonFormat);
			// A missing or JSON-null buddies key leaves the list empty and still returns true.
			if (obj.has("buddies") && (!obj.isNull("buddies"))) {
				JSONArray objArr = obj.getJSONArray("buddies");
				for (int i=0; i<objArr.length(); i++) {
					BlockBuddy buddy = new BlockBuddy();
					// The element's own LoadJSON result is ignored, so each element yields one
					// entry whether or not it parsed.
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
