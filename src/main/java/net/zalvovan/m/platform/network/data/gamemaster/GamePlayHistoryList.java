/*
 * Turns the "gameAccessInfos" array of a JSON response into GamePlayHistory entries, each parsed
 * from its element's text, and deep-copies such lists entry by entry. The infos list is created
 * once and cleared by Copy, after its null check, and by LoadJSON. Both calls therefore replace
 * the contents rather than append to them.
 */
package net.zalvovan.m.platform.network.data.gamemaster;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 게임 플레이 정보 리스트
public class GamePlayHistoryList extends IDarMsg
{
    public List<GamePlayHistory> infos;


    public String GetMessageName()
    {
        return "GamePlayHistoryList";
    }

    ;

    public GamePlayHistoryList()
    {
        infos = new ArrayList<GamePlayHistory>();
    }

    ;

    public boolean Copy(IDarMsg _rhs)
    {
        if (_rhs == null || this == _rhs) {
            return false;
        }

        GamePlayHistoryList rhs = (GamePlayHistoryList) _rhs;

        infos.clear();
        for (int i = 0; i < rhs.infos.size(); i++) {
            GamePlayHistory temp = new GamePlayHistory();
            temp.Copy(rhs.infos.get(i));

            infos.add(temp);
        }

        return true;
    }

    ;

    public boolean LoadJSON(String strJsonFormat)
    {
        try {
            // Emptied before parsing. On a JSON error the partly filled list stays in place and
            // false is returned.
            infos.clear();

            JSONObject obj = new JSONObject(strJsonFormat);
            if (obj.has("gameAccessInfos")) {
                // A missing or null "gameAccessInfos" key leaves the list empty and still returns
                // true.
                if (obj.isNull("gameAccessInfos") == false) {
                    JSONArray arr = obj.getJSONArray("gameAccessInfos");
                    for (int i = 0; i < arr.length(); i++) {
                        GamePlayHistory info = new GamePlayHistory();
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
