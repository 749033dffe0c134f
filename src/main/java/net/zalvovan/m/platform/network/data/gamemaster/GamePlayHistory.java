/*
 * Records when the user last entered one game, as a game code and a login date string kept exactly
 * as received. LoadJSON reads it from JSON and Copy duplicates it from another record.
 */
package net.zalvovan.m.platform.network.data.gamemaster;

import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

// 게임 플레이 정보
public class GamePlayHistory extends IDarMsg
{
    public String gameCode = "";
    public String lastLoginDate = "";   // 게임접속일시


    public String GetMessageName()
    {
        return "GamePlayHistory";
    }

    ;

    /**
     * Returns false and changes nothing for a null source or a self-copy. A source of another
     * IDarMsg type makes the cast throw.
     */
    public boolean Copy(IDarMsg _rhs)
    {
        if (_rhs == null || this == _rhs) {
            return false;
        }

        GamePlayHistory rhs = (GamePlayHistory) _rhs;
        
        gameCode = new String(rhs.gameCode);
        lastLoginDate = new String(rhs.lastLoginDate);

        return true;
    }

    ;

    /**
     * Absent keys keep their earlier values. A JSON error prints its trace and returns false, and
     * fields set before the error stay set.
     */
    public boolean LoadJSON(String strJsonFormat)
    {
        boolean ret = false;

        try {
            JSONObject obj = new JSONObject(strJsonFormat);

            if (obj.has("gameCode")) {
                gameCode = new String(obj.getString("gameCode"));
            }

            if (obj.has("lastLoginDate")) {
                lastLoginDate = new String(obj.getString("lastLoginDate"));
            }

            ret = true;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    ;

}
