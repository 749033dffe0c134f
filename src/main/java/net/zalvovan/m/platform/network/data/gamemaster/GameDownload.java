/*
 * Carries one app store entry of a game's downloads, the store code and its download URL. LoadJSON
 * fills it from a JSON object and Copy duplicates it from another entry.
 */
package net.zalvovan.m.platform.network.data.gamemaster;

import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

// 게임 다운로드 정보
public class GameDownload extends IDarMsg
{
    public String appStoreType = "";  // 마켓 타입
    public String appStoreUrl = "";    // 앱 다운로드 URL


    public String GetMessageName()
    {
        return "GameDownload";
    }

    ;

    /**
     * Returns false and changes nothing when the source is null or is this object. A source of any
     * other IDarMsg type makes the cast throw.
     */
    public boolean Copy(IDarMsg _rhs)
    {
        if (_rhs == null || this == _rhs) {
            return false;
        }

        GameDownload rhs = (GameDownload) _rhs;

        appStoreType = rhs.appStoreType;
        appStoreUrl = new String(rhs.appStoreUrl);

        return true;
    }

    ;

    /**
     * Only keys present in the JSON overwrite fields, so missing keys keep earlier values. A
     * JSONException prints its trace and returns false.
     */
    public boolean LoadJSON(String strJsonFormat)
    {
        boolean ret = false;
        try {
            JSONObject obj = new JSONObject(strJsonFormat);

            if (obj.has("appStoreType")) {
                appStoreType = new String(obj.getString("appStoreType"));
            }

            if (obj.has("appStoreUrl")) {
                appStoreUrl = new String(obj.getString("appStoreUrl"));
            }

            ret = true;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    ;
}
