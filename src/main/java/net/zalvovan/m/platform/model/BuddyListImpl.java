/*
 * Buddy list split into a played and an unplayed list, each serialized as a JSON array of buddy
 * objects under "playedList" and "unplayedList". Parsing builds every element through
 * ModelFactory.createBuddy and delegates to that element's fromJSONObject.
 */
package net.zalvovan.m.platform.model;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyListImpl implements BuddyList {
    public static final String PLAYED_LIST = "playedList";
    public static final String UNPLAYED_LIST = "unplayedList";

    private List<Buddy> playedList;
    private List<Buddy> unplayedList;

    @Override
    public void fromJSONObject(JSONObject jsonObject) throws JSONException {
        if (playedList == null) playedList = new ArrayList<Buddy>();
        if (unplayedList == null) unplayedList = new ArrayList<Buddy>();
        playedList.clear();
        unplayedList.clear();
        JSONArray jsonArray;
        Buddy buddy;
        int length;
        // isNull is true for both an absent key and a JSON null, so either case leaves that list
        // empty instead of failing.
        if (!jsonObject.isNull(PLAYED_LIST)) {
            jsonArray = jsonObject.getJSONArray(PLAYED_LIST);
            length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                buddy = ModelFactory.createBuddy();
                buddy.fromJSONObject(jsonArray.getJSONObject(i));
                playedList.add(buddy);
            }
        }
        if (!jsonObject.isNull(UNPLAYED_LIST)) {
            jsonArray = jsonObject.getJSONArray(UNPLAYED_LIST);
            length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                buddy = ModelFactory.createBuddy();
                buddy.fromJSONObject(jsonArray.getJSONObject(i));
                unplayedList.add(buddy);
            }
        }
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONArray playedListJSONArray = new JSONArray();
        if (playedList != null) for (Buddy buddy : playedList) playedListJSONArray.put(buddy.toJSONObject());
        JSONArray unplayedListJSONArray = new JSONArray();
        if (unplayedList != null) for (Buddy buddy : unplayedList) unplayedListJSONArray.put(buddy.toJSONObject());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(PLAYED_LIST, playedListJSONArray);
        jsonObject.put(UNPLAYED_LIST, unplayedListJSONArray);
        return jsonObject;
    }

    @Override
    public List<Buddy> getPlayedList() {
        return playedList;
    }

    @Override
    public List<Buddy> getUnplayedList() {
        return unplayedList;
    }

    @Override
    public void setPlayedList(List<Buddy> playedList) {
        this.playedList = playedList;
    }

    @Override
    public void setUnplayedList(List<Buddy> unplayedList) {
        this.unplayedList = unplayedList;
    }
}
