/*
 * Runs one HTTP request on a thread pool supplied by the caller and hands the status code and body
 * text to a DukeCallback. The constructor builds a NetworkConnector from the environment and adds
 * a versioned Accept header. addHeader and addCookie add more headers to that same connector, so
 * they should be called before start. The request is built and sent on a pool thread, and a
 * protocol or I/O failure is reported through the same callback with an error code instead of an
 * HTTP status.
 */
package net.zalvovan.m.platform.network.thread;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.platform.network.callback.DukeCallback;
import net.zalvovan.m.platform.network.manager.NetworkConnector;
import net.zalvovan.m.platform.network.manager.NetworkEnvironment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

/**
 * 듀크 쓰레드
 */
public class DukeThread {

	private NetworkConnector connector = null;	
	private DukeCallback callback = null;
	private ThreadPoolExecutor threadPool = null;
	private static final String DUKE_VERSION = "application/com.zalvovan.duke-v1+json";
	/**
	 * When true, the URL and response body are printed to standard output, and caught exceptions
	 * print their stack traces.
	 */
	private boolean isLogging = false;
	
	public DukeThread(final NetworkEnvironment env, ThreadPoolExecutor threadPool, DukeCallback callback, boolean isLogging)
	{
		connector = new NetworkConnector(env);
		addHeader("Accept", DUKE_VERSION);

		this.threadPool = threadPool;
		this.callback = callback;
		this.isLogging  = isLogging;
		
	}
	
	public void addHeader(String key, String value)
	{
		// Null keys or values are ignored silently, so no header is added for them.
		if (key == null || value == null) {
			return;
		}
		connector.addHeader(key, value);
	}
	
	public void addCookie(String key, List<String> values)
	{
		if (key == null || values == null) {
			return;
		}
		
		// Each value is followed by "; ", so ["a=1", "b=2"] becomes the single header value "a=1;
		// b=2; " with a trailing separator, and an empty list gives an empty value.
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			sb.append(value.concat("; "));
		}
		
		connector.addHeader(key, sb.toString());
	}

    public void start()
    {
    	// Sends the request with a null parameter map.
    	start(null);
    }
    
    public void start(final Map<String, String> params)
    {
    	threadPool.execute(new Runnable() {
    		@Override
    		public void run()
    		{
    			try {
    				HttpResponse response = connector.execute(params);
    				HttpEntity entity = response.getEntity();
    				int errorCode = response.getStatusLine().getStatusCode();
    				// The body is always decoded as UTF-8 whatever the environment's encoding is,
    				// and a response with no entity gives a null body.
    				String responseData = entity != null ? EntityUtils.toString(entity, "utf-8") : null;
    				
    				
    				if(isLogging){
    					System.out.println("------------- duke ---------------");
    					System.out.println(connector.getUrl());
    					System.out.println(responseData);
    				}
    				
    				callback.onReceive(errorCode, responseData);
    			} catch (ClientProtocolException e) {
    				if( isLogging ) {
    					e.printStackTrace();
    				}
    				// Both failure paths report the same MP_ERROR_HTTP_ERROR code with a null
    				// body, so the callback cannot tell a protocol error from an I/O error.
    				callback.onReceive(net.zalvovan.m.platform.network.Error.MP_ERROR_HTTP_ERROR, null);
    			} catch (IOException e) {
    				if( isLogging ) {
    					e.printStackTrace();
    				}
    				callback.onReceive(net.zalvovan.m.platform.network.Error.MP_ERROR_HTTP_ERROR, null);
    			}		
    		}
    	});
    }	
}
