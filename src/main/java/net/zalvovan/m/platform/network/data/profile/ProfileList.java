/*
 * Parses the "profiles" array of a JSON response into Profile objects, each built by
 * Profile.LoadJSON from its element's text, so each gets the decoded code name and the image
 * fallback. Copy rebuilds the list with a fresh Profile for each source entry. The infos list is
 * made in the constructor and cleared by Copy, after its null check, and by LoadJSON.
 */
package net.zalvovan.m.platform.network.data.profile;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 사용자 프로필 리스트
public class ProfileList extends IDarMsg
{
    public List<Profile> infos;


    public String GetMessageName()
    {
        return "ProfileList";
    }

    ;

    public ProfileList()
    {
        infos = new ArrayList<Profile>();
    }

    ;

    public boolean Copy(IDarMsg _rhs)
    {
        if (_rhs == null || this == _rhs) {
            return false;
        }

        ProfileList rhs = (ProfileList) _rhs;

        infos.clear();
        for (int i = 0; i < rhs.infos.size(); i++) {
            Profile temp = new Profile();
            temp.Copy(rhs.infos.get(i));

            infos.add(temp);
        }

        return true;
    }

    ;

    public boolean LoadJSON(String strJsonFormat)
    {
        try {
            // Cleared first. A JSON error leaves only the profiles parsed before it and returns
            // false.
            infos.clear();

            JSONObject obj = new JSONObject(strJsonFormat);
            if (obj.has("profiles")) {
                // A missing or null "profiles" key yields an empty list and true.
                if (obj.isNull("profiles") == false) {
                    JSONArray arr = obj.getJSONArray("profiles");
                    for (int i = 0; i < arr.length(); i++) {
                        Profile info = new Profile();
                        info.LoadJSON(arr.getString(i));

                        infos.add(info);
                    }
                }
            }

            return true;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return false;
    }

    ;

}
