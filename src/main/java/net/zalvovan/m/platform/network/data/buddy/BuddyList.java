/*
 * Parses the buddies array of a JSON object into Buddy entries, each carrying its own profile and
 * play history. It deep-copies another list by building a new Buddy for each entry.
 */
package net.zalvovan.m.platform.network.data.buddy;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 친구 리스트
 */
public class BuddyList extends IDarMsg {
	/** 전체 친구 리스트							*/
	public List<Buddy> infos = new ArrayList<Buddy>();

	/** 클래스명을 리턴한다.*/
	@Override
	public String GetMessageName() {
		return "BuddyList";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null) return false;
		if (this == rhs) return false;
		BuddyList arg_rhs = (BuddyList) rhs;

		this.infos.clear();
		// Each entry is a new Buddy filled by Buddy.Copy, so the two lists share no Buddy
		// instances.
		for (int i=0; i<arg_rhs.infos.size(); i++) {
			Buddy buddy = new Buddy();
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
			if (obj.has("buddies") && (!obj.isNull("buddies"))) {
				JSONArray objArr = obj.getJSONArray("buddies");
				for (int i=0; i<objArr.length(); i++) {
					Buddy buddy = new Buddy();
					// Each element's text goes to Buddy.LoadJSON, which reads seq, the profile and
					// the play history from that same object.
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
