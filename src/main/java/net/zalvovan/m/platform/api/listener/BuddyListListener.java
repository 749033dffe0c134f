package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.BuddyList;

/**
 * Receives the buddies split into those who played this game and the others.
 */
public interface BuddyListListener {

	void onReceiveBuddyList(Result result, BuddyList buddyList);

}
