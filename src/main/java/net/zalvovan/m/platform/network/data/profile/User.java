/*
 * Holds one user's account identifiers: code name, user ID, mobile number and channel user key.
 * They are read from a JSON object or copied from another User. LoadJSON decodes the code name
 * with Base62.fromBase62String and stores the other keys as sent.
 */
package net.zalvovan.m.platform.network.data.profile;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

// 사용자 정보
public class User extends IDarMsg
{
    public static final String DEFAULT_PROFILE_IMAGE = "http://cdn.img.example/profile/icon_n0.png";

    public String cn = "";	             // 코드 네임
    public String userId = "";           // 유저아이디
    public String mobileNumber = "";     // 휴대폰번호
    public String channelUserKey = "";   // User Key (채널유저키)


    public String GetMessageName()
    {
        return "User";
    }

    ;


    public User()
    {
    }

    ;

    /**
     * Returns false and copies nothing for a null source or for this object itself. A source of
     * another IDarMsg type fails the cast.
     */
    public boolean Copy(IDarMsg _rhs)
    {
        if (_rhs == null || this == _rhs) {
            return false;
        }

        User rhs = (User) _rhs;

        cn = new String(rhs.cn);
        userId = new String(rhs.userId);
        mobileNumber = new String(rhs.mobileNumber);
        channelUserKey = new String(rhs.channelUserKey);

        return true;
    }

    ;

    /**
     * Only keys present in the JSON overwrite fields. If parsing throws, fields set before the
     * error keep their new values and false is returned.
     */
    public boolean LoadJSON(String strJsonFormat)
    {
        boolean ret = false;

        try {
            JSONObject obj = new JSONObject(strJsonFormat);

            if (obj.has("cn")) {
                cn = Base62.fromBase62String(obj.getString("cn"));
            }

            if (obj.has("userId")) {
                userId = new String(obj.getString("userId"));
            }

            if (obj.has("mobileNumber")) {
                mobileNumber = new String(obj.getString("mobileNumber"));
            }

            if (obj.has("channelUserKey")) {
                channelUserKey = new String(obj.getString("channelUserKey"));
            }

            ret = true;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    ;

}
