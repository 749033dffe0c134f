/*
 * Wraps one HTTP endpoint for Apache HttpClient. The fields hold the URL, method, encoding,
 * timeouts and headers, and constructors and setters fill them before execute. Each execute builds
 * a new DefaultHttpClient with both timeouts. It makes a GET request when the method equals GET
 * ignoring case, and a POST for anything else. The request is sent synchronously on the calling
 * thread. Subclasses may override either request builder and keep the headers by calling super, as
 * the billing JSON connector does.
 */
package net.zalvovan.m.common;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP connector on Apache HttpClient. GET sends the parameters as a query string, POST as a form
 * body; the stored headers go out with both. The defaults are POST, UTF-8 and 10000 ms timeouts.
 */
public class HttpConnector {
	protected String url;
	protected String method;
	protected String encoding;
	/**
	 * Both timeouts are in milliseconds, and HttpClient reads 0 as no time limit.
	 */
	protected int connectionTimeout = 10000;
	protected int soTimeout = 10000;
	/**
	 * LinkedHashMap keeps headers in the order their names were first added, which is the order
	 * they are sent in.
	 */
	protected Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();

	public HttpConnector(String url) {
		this(url, "POST", "UTF-8");
	}

	public HttpConnector(String url, String method) {
		this(url, method, "UTF-8");
	}

	public HttpConnector(String url, String method, String encoding) {
		this.url = url;
		this.method = method;
		this.encoding = encoding;
	}

	public String getUrl() {
		return url;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	/** A header may hold several values; each is sent as its own header line. */
	public void addHeader(String key, String value) {
		// For example, adding Accept twice with a and then b sends two Accept lines, a then b.
		// Values are only ever appended, never replaced.
		List<String> values = headers.get(key);
		if (values == null) {
			values = new ArrayList<String>();
			headers.put(key, values);
		}
		values.add(value);
	}

	public HttpResponse execute(Map<String, String> params) throws ClientProtocolException, IOException {
		// A new client on each call shares no connections with earlier calls, and any setting
		// changed on this object applies from the next call.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, soTimeout);

		HttpUriRequest request;
		// A null method or any other verb, such as PUT, is sent as POST.
		if ("GET".equalsIgnoreCase(method)) {
			request = makeHttpGetRequest(params);
		} else {
			request = makeHttpPostRequest(params);
		}
		// Blocks until the response head arrives. A timeout or a refused connection is thrown as
		// an IOException to the caller.
		return client.execute(request);
	}

	protected HttpUriRequest makeHttpPostRequest(Map<String, String> params) throws UnsupportedEncodingException {
		HttpPost post = new HttpPost(url);
		// The pairs are form-encoded in the set encoding, and a null or empty map gives an empty
		// body.
		post.setEntity(new UrlEncodedFormEntity(toPairs(params), encoding));
		addHeaders(post);
		return post;
	}

	protected HttpUriRequest makeHttpGetRequest(Map<String, String> params) {
		String query = URLEncodedUtils.format(toPairs(params), encoding);
		String target = url;
		// With no parameters the URL is used as it is. For example, a?x=1 with {y: "2"} becomes
		// a?x=1&y=2.
		if (query.length() > 0) {
			target += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpGet get = new HttpGet(target);
		addHeaders(get);
		return get;
	}

	private void addHeaders(HttpUriRequest request) {
		for (Map.Entry<String, List<String>> header : headers.entrySet()) {
			for (String value : header.getValue()) {
				request.addHeader(header.getKey(), value);
			}
		}
	}

	private static List<NameValuePair> toPairs(Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// A null map means no parameters, which lets callers such as NetworkThread pass null.
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
			}
		}
		return pairs;
	}
}
