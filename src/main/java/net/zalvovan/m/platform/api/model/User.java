package net.zalvovan.m.platform.api.model;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

/**
 * Pairs the CN string with a separate Profile object; Buddy extends this without adding members.
 */
public interface User extends JSONConvertable {

    /**
     * Returns user CN.
     *
     * @return User CN.
     */
    public String getCn();

    /**
     * Sets user CN.
     *
     * @param cn User CN.
     */
    public void setCn(String cn);

    /**
     * Returns user's profile.
     *
     * @return User's profile.
     */
    public Profile getProfile();

    /**
     * Sets user's profile.
     *
     * @param profile User's profile.
     */
    public void setProfile(Profile profile);
}
