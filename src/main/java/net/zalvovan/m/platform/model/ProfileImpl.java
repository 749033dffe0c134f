/*
 * Profile model holding a nickname, a profile image URL and an introductory text, each mapped to
 * its own JSON string key.
 */
package net.zalvovan.m.platform.model;

import net.zalvovan.m.platform.api.model.Profile;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileImpl implements Profile {
    public static final String NICKNAME="nickName";
    public static final String PROFILE_IMAGE_URL="profileImageUrl";
    public static final String INTRODUCTRY_TEXT="introductryText";

    private String nickName;
    private String profileImageUrl;
    private String introductryText;

    @Override
    public void fromJSONObject(JSONObject jsonObject) throws JSONException {
        nickName = jsonObject.getString(NICKNAME);
        profileImageUrl = jsonObject.getString(PROFILE_IMAGE_URL);
        introductryText = jsonObject.getString(INTRODUCTRY_TEXT);
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Null fields are omitted, so a profile with any unset field produces JSON that
        // fromJSONObject rejects. For example, a profile with only nickName set to "a" yields
        // {"nickName":"a"}, and reading it back fails on "profileImageUrl".
        JSONObject jsonObject = new JSONObject();
        if (nickName != null) jsonObject.put(NICKNAME, nickName);
        if (profileImageUrl != null) jsonObject.put(PROFILE_IMAGE_URL, profileImageUrl);
        if (introductryText != null) jsonObject.put(INTRODUCTRY_TEXT, introductryText);
        return jsonObject;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    @Override
    public String getIntroductryText() {
        return introductryText;
    }

    @Override
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    @Override
    public void setIntroductryText(String introductryText) {
        this.introductryText = introductryText;
    }
}
