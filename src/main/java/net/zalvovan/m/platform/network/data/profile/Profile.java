/*
 * Holds one user's profile: code name, nickname, gender code, image URL, introduction, birth date
 * and a talk-push flag. It is read from a JSON object or copied from another Profile. LoadJSON
 * decodes the code name with Base62 and, after reading all keys, substitutes DEFAULT_PROFILE_IMAGE
 * when no image URL is set. Copy duplicates every field one to one.
 */
package net.zalvovan.m.platform.network.data.profile;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.platform.network.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

// 사용자 프로필
public class Profile extends IDarMsg
{
    public static final String DEFAULT_PROFILE_IMAGE = "http://cdn.img.example/profile/icon_n0.png";

    public String cn = "";		    // 코드 네임
    public String nickname = "";           // 프로필이름
    /**
     * Starts as "0", the GenderType code for unknown. Whatever value the JSON sends is stored as
     * it is.
     */
    public String sex = "0";              // 프로필성별:M:남성/W:여성/0:알수없음
    public String profileImage = "";       // 프로필이미지url
    public String introduceText = "";     // 프로필소개글
    public String birthdate = "";		    // 프로필생년월일
    /**
     * Declared as Boolean so that null can mean the value was never received. It stays null unless
     * LoadJSON finds enableTalkPush or Copy brings a value.
     */
    public Boolean enableTalkPush = null;  // 지원하는 게임만 current talk(kakao) 통한 프로필정보 Push
    // 사용 여부



    public String GetMessageName()
    {
        return "Profile";
    }

    ;


    public Profile()
    {
    }

    ;


    public boolean Copy(IDarMsg _rhs)
    {
        if (_rhs == null || this == _rhs) {
            return false;
        }

        Profile rhs = (Profile) _rhs;

        cn = new String(rhs.cn);
        nickname = new String(rhs.nickname);
        sex = new String(rhs.sex);
        profileImage = new String(rhs.profileImage);
        introduceText = new String(rhs.introduceText);
        birthdate = new String(rhs.birthdate);
        enableTalkPush = rhs.enableTalkPush;

        return true;
    }

    ;

    public boolean LoadJSON(String strJsonFormat)
    {
        boolean ret = false;

        try {
            JSONObject obj = new JSONObject(strJsonFormat);

            if (obj.has("cn")) {
                // The sent value is passed through Base62.fromBase62String and the result is
                // stored, unlike the other string fields.
                cn = Base62.fromBase62String(obj.getString("cn"));
            }

            if (obj.has("nickname")) {
                nickname = new String(obj.getString("nickname"));
            }

            if (obj.has("sex")) {
                sex = new String(obj.getString("sex"));
            }

            if (obj.has("profileImage")) {
                profileImage = new String(obj.getString("profileImage"));
            }

            if (obj.has("introduceText")) {
                introduceText = new String(obj.getString("introduceText"));
            }

            if (obj.has("birthdate")) {
                birthdate = new String(obj.getString("birthdate"));
            }

            if (obj.has("enableTalkPush")) {
                enableTalkPush = obj.getBoolean("enableTalkPush");
            }

            // Runs after every key is read, so the default covers both a missing profileImage key
            // on a fresh object and an empty string sent in the JSON.
            if (profileImage == null || profileImage.length() == 0) {
                profileImage = DEFAULT_PROFILE_IMAGE;
            }

            ret = true;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    ;

}
