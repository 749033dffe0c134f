package net.zalvovan.m.platform.api.model;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

/**
 * Display data for one user, reached through User.getProfile and replaced with User.setProfile;
 * nickname, image URL and text each have a plain getter and setter.
 */
public interface Profile extends JSONConvertable {

    /**
     * Returns profile nickname.
     *
     * @return Profile nickname.
     */
    public String getNickName();

    /**
     * Sets profile nickname.
     *
     * @param nickName Profile nickname.
     */
    public void setNickName(String nickName);

    /**
     * Returns profile image url.
     *
     * @return Profile image url.
     */
    public String getProfileImageUrl();

    /**
     * Sets profile image url.
     *
     * @param profileImageUrl Profile image url.
     */
    public void setProfileImageUrl(String profileImageUrl);

    /**
     * Returns introductry text.
     *
     * @return Introductry text.
     */
    public String getIntroductryText();

    /**
     * Sets introductry text.
     *
     * @param introductryText Introductry text.
     */
    public void setIntroductryText(String introductryText);
}
