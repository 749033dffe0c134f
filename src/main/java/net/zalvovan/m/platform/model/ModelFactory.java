/*
 * Static factory for the model types: each method returns a new instance of the matching Impl
 * class, typed by its api interface. The model classes use it to build their nested objects while
 * parsing JSON.
 */
package net.zalvovan.m.platform.model;

import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.Profile;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserList;

public class ModelFactory {
    private ModelFactory() {
        super();
    }

    public static Profile createProfile() { return new ProfileImpl(); }
    public static User createUser() { return new UserImpl(); }
    public static UserList createUserList() {
        return new UserListImpl();
    }
    public static Buddy createBuddy() {
        return new BuddyImpl();
    }
    public static BuddyList createBuddyList() {
        return new BuddyListImpl();
    }
}
