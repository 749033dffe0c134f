package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.UserList;

/**
 * Receives the users asked for by cn; userList is null on failure.
 */
public interface UserListListener {

	void onReceiveUserList(Result result, UserList userList);

}
