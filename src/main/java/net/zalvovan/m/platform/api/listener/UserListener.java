package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.User;

/**
 * Receives the signed-in user's profile; user is null on failure.
 */
public interface UserListener {

	void onReceiveUser(Result result, User user);

}
