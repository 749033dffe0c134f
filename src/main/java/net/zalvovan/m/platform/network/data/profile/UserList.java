/*
 * Parses the "users" array of a JSON response into User objects, each filled by User.LoadJSON from
 * its element's text, and deep-copies such lists with a new User for each entry. The infos list is
 * made in the constructor and cleared by Copy, after its null check, and by LoadJSON. Each call
 * therefore replaces the contents.
 */
package net.zalvovan.m.platform.network.data.profile;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 사용자 정보 리스트
public class UserList extends IDarMsg
{
    public List<User> infos;


    public String GetMessageName()
    {
        return "UserList";
    }

    ;

    public UserList()
    {
        infos = new ArrayList<User>();
    }

    ;

    public boolean Copy(IDarMsg _rhs)
    {
        if (_rhs == null || this == _rhs) {
            return false;
        }

        UserList rhs = (UserList) _rhs;

        infos.clear();
        for (int i = 0; i < rhs.infos.size(); i++) {
            User temp = new User();
            temp.Copy(rhs.infos.get(i));

            infos.add(temp);
        }

        return true;
    }

    ;

    public boolean LoadJSON(String strJsonFormat)
    {
        try {
            // Cleared before parsing. On a JSON error the entries added so far remain and false is
            // returned.
            infos.clear();

            JSONObject obj = new JSONObject(strJsonFormat);
            if (obj.has("users")) {
                // A missing or null "users" key gives an empty list and true.
                if (obj.isNull("users") == false) {
                    JSONArray arr = obj.getJSONArray("users");
                    for (int i = 0; i < arr.length(); i++) {
                        User info = new User();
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
