/*
 * Parses the "games" array of a JSON response into GameMaster records and deep-copies such lists.
 * Each element's text goes to GameMaster.LoadJSON, so each record also gets its own download list.
 * The infos list is made once in the constructor and cleared by Copy, after its null check, and by
 * LoadJSON before refilling.
 */
package net.zalvovan.m.platform.network.data.gamemaster;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 게임 마스터 정보 리스트
public class GameMasterList extends IDarMsg
{
    public List<GameMaster> infos; // 게임 마스터 정보

    public String GetMessageName()
    {
        return "GameMasterList";
    }

    ;

    public GameMasterList()
    {
        infos = new ArrayList<GameMaster>();
    }

    ;

    public boolean Copy(IDarMsg _rhs)
    {
        if (_rhs == null || this == _rhs) {
            return false;
        }

        GameMasterList rhs = (GameMasterList) _rhs;

        infos.clear();
        for (int i = 0; i < rhs.infos.size(); i++) {
            GameMaster temp = new GameMaster();
            temp.Copy(rhs.infos.get(i));

            infos.add(temp);
        }

        return true;
    }

    ;

    public boolean LoadJSON(String strJsonFormat)
    {
        try {
            // Cleared before parsing. If the JSON throws, the list keeps only the games added
            // before the error and false is returned.
            infos.clear();

            JSONObject obj = new JSONObject(strJsonFormat);
            if (obj.has("games")) {
                // A missing or null "games" key gives an empty list and a true result.
                if (obj.isNull("games") == false) {
                    JSONArray arr = obj.getJSONArray("games");
                    for (int i = 0; i < arr.length(); i++) {
                        GameMaster info = new GameMaster();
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
