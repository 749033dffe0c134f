/*
 * Builds the list of app store entries for one game from the "appStores" array of a JSON object,
 * parsing each element with GameDownload.LoadJSON. Copy deep-copies such a list by copying every
 * entry into a new GameDownload. The infos list is created once in the constructor and cleared
 * before each Copy or LoadJSON refills it.
 */
package net.zalvovan.m.platform.network.data.gamemaster;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDownloadList extends IDarMsg
{
    public List<GameDownload> infos; // 게임별 다운로드 정보


    public String GetMessageName()
    {
        return "GameDownloadList";
    }

    ;


    public GameDownloadList()
    {
        infos = new ArrayList<GameDownload>();
    }

    ;


    public boolean Copy(IDarMsg _rhs)
    {
        if (_rhs == null || this == _rhs) {
            return false;
        }

        GameDownloadList rhs = (GameDownloadList) _rhs;

        // Cleared first, so the result holds only the source's entries and never keeps old ones
        // alongside them.
        infos.clear();
        for (int i = 0; i < rhs.infos.size(); i++) {
            GameDownload temp = new GameDownload();
            temp.Copy(rhs.infos.get(i));

            infos.add(temp);
        }

        return true;
    }

    ;

    public boolean LoadJSON(String strJsonFormat)
    {
        try {
            // Cleared before parsing, so if parsing throws partway the list keeps only the entries
            // added before the error.
            infos.clear();

            JSONObject obj = new JSONObject(strJsonFormat);

            // A missing or JSON-null "appStores" key gives an empty list and still returns true.
            if (obj.has("appStores")) {
                if (obj.isNull("appStores") == false) {
                    JSONArray arr = obj.getJSONArray("appStores");
                    for (int i = 0; i < arr.length(); i++) {
                        GameDownload temp = new GameDownload();
                        // The element's own LoadJSON result is not checked, so an element that
                        // fails to parse is still added with its default empty fields.
                        temp.LoadJSON(arr.getString(i));
                        infos.add(temp);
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
