package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of adding the phone contacts' users as buddies.
 */
public interface AddBuddyFromContactListener {

	void onReceive(Result result);

}
