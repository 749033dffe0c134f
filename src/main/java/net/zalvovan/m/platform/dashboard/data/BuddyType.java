/*
 * Integer buddy relation codes: blacklisted is -1, normal is 0 and liked is 1.
 */
package net.zalvovan.m.platform.dashboard.data;

public class BuddyType {
    public static final int BLACK_LIST = -1;
    public static final int NORMAL = 0;
    public static final int LIKE = 1;
}
