/*
 * Runs one HTTP request off the calling thread and reports its status code and body text to a
 * callback. The constructor builds a single connector from the network environment, so every start
 * call reuses the same URL, method, encoding, timeouts and JSON Accept header. Each start call
 * wraps the request in a task for the given thread pool, or for a new thread when the pool is
 * null.
 */
package net.zalvovan.m.sign.impl.network;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.platform.network.manager.NetworkEnvironment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class Qihoo360Thread {

	private static final String ACCEPT_JSON = "application/json";

	private HttpConnector connector = null;
	private Qihoo360Callback callback = null;
	private ThreadPoolExecutor threadPool = null;

	public Qihoo360Thread(NetworkEnvironment env, ThreadPoolExecutor threadPool, Qihoo360Callback callback) {
		this.connector = new HttpConnector(env.url, env.method, env.encoding);
		this.connector.setConnectionTimeout(env.connectionTimeout);
		this.connector.setSoTimeout(env.soTimeout);
		this.connector.addHeader("Accept", ACCEPT_JSON);

		this.threadPool = threadPool;
		this.callback = callback;
	}

	public void start() {
		start(null);
	}

	/**
	 * Returns at once, and the callback later runs on the worker thread, not on the caller's.
	 */
	public void start(Map<String, String> params) {
		Runnable runnable  = new Runnable() {

			@Override
			public void run() {
				int resultCode;
				String text;
				try {
					HttpResponse res = connector.execute(params);
					HttpEntity body = res.getEntity();
					resultCode = res.getStatusLine().getStatusCode();
					// The "utf-8" charset is used only when the response entity declares no
					// charset of its own.
					text = EntityUtils.toString(body, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
					// network failure code
					callback.onReceive(69633, null);
					return;
				}
				callback.onReceive(resultCode, text);
			}
		};
		if (null == threadPool) {
			Thread thread = new Thread(runnable);
			thread.start();
		} else {
			threadPool.execute(runnable);
		}

	}
}
