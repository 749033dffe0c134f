/*
 * Model contract holding two separate buddy lists, played and unplayed, each with its own getter
 * and setter, plus JSON conversion.
 */
package net.zalvovan.m.platform.api.model;

import java.util.List;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

public interface BuddyList extends JSONConvertable {

    public List<Buddy> getPlayedList();

    public List<Buddy> getUnplayedList();

    public void setPlayedList(List<Buddy> playedList);

    public void setUnplayedList(List<Buddy> unplayedList);
}
