package net.zalvovan.m.push.impl.network;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.platform.network.manager.NetworkEnvironment;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Runs a push server request on its own thread (or the given pool) and reports the HTTP status and
 * body to the callback. POST, PUT and DELETE send a JSON body; GET sends a query.
 */
public class PushThread {
	private final HttpConnector connector;
	private final ThreadPoolExecutor threadPool;
	private final PushCallback callback;
	private String json;

	public PushThread(NetworkEnvironment env, ThreadPoolExecutor threadPool, PushCallback callback) {
		connector = new HttpConnector(env.url, env.method, env.encoding) {
			@Override
			protected HttpUriRequest makeHttpPostRequest(Map<String, String> params) throws UnsupportedEncodingException {
				HttpEntityEnclosingRequestBase request = new HttpEntityEnclosingRequestBase() {
					@Override
					public String getMethod() {
						return method;
					}
				};
				request.setURI(URI.create(url));
				StringEntity entity = new StringEntity(json, encoding);
				entity.setContentType("application/json; charset=" + encoding);
				request.setEntity(entity);
				for (Map.Entry<String, List<String>> header : headers.entrySet()) {
					for (String value : header.getValue()) {
						request.addHeader(header.getKey(), value);
					}
				}
				return request;
			}
		};
		connector.setConnectionTimeout(env.connectionTimeout);
		connector.setSoTimeout(env.soTimeout);
		connector.addHeader("Accept", "application/json");
		this.threadPool = threadPool;
		this.callback = callback;
	}

	/**
	 * Sends the values as one header, each followed by "; ".
	 */
	public void addCookie(String key, List<String> values) {
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			sb.append(value).append("; ");
		}
		connector.addHeader(key, sb.toString());
	}

	/** POST, PUT or DELETE with the object as the JSON body. */
	public void start(JSONObject body) {
		json = body.toString();
		run(null);
	}

	/** GET with the parameters as the query. */
	public void start(Map<String, String> query) {
		run(query);
	}

	private void run(final Map<String, String> params) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				int status;
				String body;
				try {
					HttpResponse response = connector.execute(params);
					status = response.getStatusLine().getStatusCode();
					body = EntityUtils.toString(response.getEntity(), "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
					callback.onReceive(69633, null);
					return;
				}
				callback.onReceive(status, body);
			}
		};
		if (threadPool == null) {
			new Thread(runnable).start();
		} else {
			threadPool.execute(runnable);
		}
	}
}
