/*
 * Stand-in for the 360 game SDK (a sign-in and billing service): a plain stand-in that lets the
 * project's code run, not a rebuild. Keeps the callbacks of the SDK screens under an id that the
 * screen's intent carries.
 */
package com.qihoo.gamecenter.sdk.protocols;

import java.util.HashMap;
import java.util.Map;

public class ActivityCallbackManager {
	private static final Map<Long, IDispatcherCallback> callbacks = new HashMap<Long, IDispatcherCallback>();
	private static long lastId = 0;

	public static synchronized long addCallback(IDispatcherCallback callback) {
		callbacks.put(++lastId, callback);
		return lastId;
	}

	/** The callback of the id, taken out: each screen answers once. */
	public static synchronized IDispatcherCallback removeCallback(long id) {
		return callbacks.remove(id);
	}
}
