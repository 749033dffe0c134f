/*
 * User model with the same shape as BuddyImpl: a "cn" string plus a nested ProfileImpl under
 * "profile", read and written as JSON.
 */
package net.zalvovan.m.platform.model;

import net.zalvovan.m.platform.api.model.Profile;
import net.zalvovan.m.platform.api.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserImpl implements User {
    public static final String CN = "cn";
    public static final String PROFILE = "profile";

    private String cn;
    private Profile profile;

    @Override
    public void fromJSONObject(JSONObject jsonObject) throws JSONException {
        cn = jsonObject.getString(CN);
        profile = ModelFactory.createProfile();
        profile.fromJSONObject(jsonObject.getJSONObject(PROFILE));
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (cn != null) jsonObject.put(CN, cn);
        if (profile != null) jsonObject.put(PROFILE, profile.toJSONObject());
        return jsonObject;
    }

    @Override
    public String getCn() {
        return cn;
    }

    @Override
    public void setCn(String cn) {
        this.cn = cn;
    }

    @Override
    public Profile getProfile() {
        return profile;
    }

    @Override
    public void setProfile(Profile profile) {
        this.profile = profile;
    }
}
