/*
 * Marker type: a buddy is a User with no extra members.
 */
package net.zalvovan.m.platform.api.model;

public interface Buddy extends User {
}
