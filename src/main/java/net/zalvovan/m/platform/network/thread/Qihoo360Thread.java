/*
 * Sends one HTTP request through the base HttpConnector with a JSON Accept header, and passes the
 * status code and body text to a Qihoo360Callback. The request runs on the given thread pool, or
 * on a new thread when the pool is null. Any exception is reported once, with the code 69633 and a
 * null body.
 */
package net.zalvovan.m.platform.network.thread;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.platform.network.callback.Qihoo360Callback;
import net.zalvovan.m.platform.network.manager.NetworkEnvironment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Qihoo360 네트워크 쓰레드
 */
public class Qihoo360Thread 
{

	private HttpConnector connector = null;
	private Qihoo360Callback callback = null;
	private ThreadPoolExecutor threadPool = null;
	 
	private static final String ACCEPT_JSON = "application/json";
	
	public Qihoo360Thread(final NetworkEnvironment env, ThreadPoolExecutor threadPool, Qihoo360Callback callback)
	{
		// The plain HttpConnector is used here, not NetworkConnector, so the request is built by
		// the base class's own method handling.
		connector = new HttpConnector(env.url, env.method, env.encoding);
		connector.setConnectionTimeout(env.connectionTimeout);
		connector.setSoTimeout(env.soTimeout);
		
		connector.addHeader("Accept", ACCEPT_JSON);
		
		this.threadPool = threadPool; 
		this.callback = callback;
	}

    public void start()
    {
    	start(null);
    }
    
    public void start(final Map<String, String> params)
    {
    	Runnable run = new Runnable() {
    		
    		@Override
    		public void run()
    		{
    			// These are declared outside the try so the callback is called after it, and an
    			// exception thrown by the callback itself is not caught as a request failure.
    			int errorCode;
    			String responseData;
    			try {
    				HttpResponse response = connector.execute(params);
    				HttpEntity entity = response.getEntity();
    				errorCode = response.getStatusLine().getStatusCode();
    				// Unlike DukeThread, a null entity is not checked here, and EntityUtils
    				// rejects it, so an empty response ends up in the catch.
    				responseData = EntityUtils.toString(entity, "utf-8");
    			} catch (Exception e) {
    				e.printStackTrace();
    				// The return keeps onReceive from being called a second time below.
    				callback.onReceive(69633, null);
    				return;
    			}		
    			callback.onReceive(errorCode, responseData);
    		}
    	};
    	
    	// 쓰레드 풀이 없으면 별도 쓰레드에서 실행
    	if (threadPool == null)
    	{
    		// Each start without a pool creates its own thread, so calls on such an instance run
    		// concurrently.
    		Thread thread = new Thread(run);
    		thread.start();
    	}
    	else
    	{
    		threadPool.execute(run);
    	}
    	
    }
	
}
