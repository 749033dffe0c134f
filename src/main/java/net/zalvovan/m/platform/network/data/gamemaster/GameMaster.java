/*
 * Holds one game's catalogue record (code, name, genre, image URLs and download priority) plus its
 * per-store download list. LoadJSON reads the scalar keys from a game object, then hands the same
 * JSON text to GameDownloadList.LoadJSON, which picks out that object's "appStores" array. Copy
 * duplicates every field and builds a fresh download list through GameDownloadList.Copy.
 */
package net.zalvovan.m.platform.network.data.gamemaster;

import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

// 게임 마스터 정보
public class GameMaster extends IDarMsg
{
    public String gameCode = "";
    public String gameName = "";
    public String genre = "";		            // 게임 장르
    public String thumbUrl = "";            	// 게임썸네일이미지url
    public String titleImgUrl = "";	            // 게임타이틀이미지url
    public long priority = 0;        	        // 다운로드우선순위
    /**
     * Null until LoadJSON or Copy runs, because the constructor does not create it.
     */
    public GameDownloadList gameDownloadList; // 게임별다운로드정보


    public String GetMessageName()
    {
        return "GameMaster";
    }

    ;

    public GameMaster()
    {
    }

    ;

    public boolean Copy(IDarMsg _rhs)
    {
        if (_rhs == null || this == _rhs) {
            return false;
        }

        GameMaster rhs = (GameMaster) _rhs;

        gameCode = new String(rhs.gameCode);
        gameName = new String(rhs.gameName);
        genre = new String(rhs.genre);
        thumbUrl = new String(rhs.thumbUrl);
        titleImgUrl = new String(rhs.titleImgUrl);
        priority = rhs.priority;
        gameDownloadList = new GameDownloadList();
        // If the source's list is null, this inner Copy returns false and the new list stays
        // empty, while GameMaster.Copy still returns true.
        gameDownloadList.Copy(rhs.gameDownloadList);

        return true;
    }

    ;

    /**
     * Keys absent from the JSON leave their fields unchanged. A JSONException prints its trace and
     * returns false, and any fields already set keep their new values.
     */
    public boolean LoadJSON(String strJsonFormat)
    {
        boolean ret = false;

        try {
            JSONObject obj = new JSONObject(strJsonFormat);

            if (obj.has("gameCode")) {
                gameCode = new String(obj.getString("gameCode"));
            }

            if (obj.has("gameName")) {
                gameName = new String(obj.getString("gameName"));
            }

            if (obj.has("genre")) {
                genre = new String(obj.getString("genre"));
            }

            if (obj.has("thumbUrl")) {
                thumbUrl = new String(obj.getString("thumbUrl"));
            }

            if (obj.has("titleImgUrl")) {
                titleImgUrl = new String(obj.getString("titleImgUrl"));
            }

            if (obj.has("priority")) {
                priority = obj.getLong("priority");
            }

            // Replaced on every parse that reaches this point, so a game without "appStores" ends
            // with an empty list instead of the previous one.
            gameDownloadList = new GameDownloadList();
            if (obj.has("appStores")) {
                // Passes the whole game object, not just the array, because GameDownloadList looks
                // up "appStores" itself.
                gameDownloadList.LoadJSON(strJsonFormat);
            }

            ret = true;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    ;

}
