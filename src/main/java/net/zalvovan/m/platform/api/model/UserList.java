package net.zalvovan.m.platform.api.model;

import java.util.List;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

/**
 * Wraps a single list of users, unlike BuddyList, which keeps two.
 */
public interface UserList extends JSONConvertable {

    /**
     * Returns user list object.
     *
     * @return User list object.
     */
    public List<User> getUserList();

    /**
     * Sets user list object.
     *
     * @param userList User list object.
     */
    public void setUserList(List<User> userList);
}
