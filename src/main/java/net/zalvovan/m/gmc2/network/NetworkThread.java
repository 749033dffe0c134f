package net.zalvovan.m.gmc2.network;

import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.platform.network.callback.Qihoo360Callback;
import net.zalvovan.m.platform.network.manager.NetworkEnvironment;
import net.zalvovan.m.platform.network.thread.Qihoo360Thread;

import org.apache.http.HttpStatus;

/**
 * Sends the form parameters on its own thread (or the given pool) and reports 0 for an HTTP
 * 200 or 201 answer.
 */
public class NetworkThread extends Qihoo360Thread {

	public NetworkThread(NetworkEnvironment env, ThreadPoolExecutor threadPool, final NetworkCallback callback) {
		super(env, threadPool, new Qihoo360Callback() {
			@Override
			public void onReceive(int responseCode, String responseData) {
				boolean ok = responseCode == HttpStatus.SC_OK || responseCode == HttpStatus.SC_CREATED;
				callback.onReceive(ok ? 0 : responseCode, responseData);
			}
		});
	}
}
