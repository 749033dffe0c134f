/*
 * Handles forwarded push messages on a worker thread: it reads a sender id and a handler class
 * name from the app's manifest metadata, creates that class as a PushService, and hands it the
 * payload as intent extras when the message's ServiceUid matches the sender id.
 */
package net.zalvovan.m.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PushIntentService extends IntentService {
	
	/**
	 * Both statics are read again from the manifest metadata on every handled intent.
	 */
	public static String senderId = null;
	public static String className = null;
	
	private PushService service = null;
	
	public PushIntentService() {
		super("ZalvovanPushService");
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected void onHandleIntent(Intent intent) {
		try
		{
			Context context = getApplicationContext();
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			senderId = appInfo.metaData.getString("net.zalvovan.m.push.id");
			className = appInfo.metaData.getString("net.zalvovan.m.push.service");
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		Class cls;
		try {
			// A new handler is created per intent through its no-argument constructor; if loading
			// fails the error is printed and service keeps its earlier value, null on the first
			// intent.
			cls = Class.forName(className);
			service = (PushService)cls.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		String serviceUid = intent.getStringExtra("ServiceUid");
		
		if(serviceUid == null || !serviceUid.equals(senderId))
			return;
		
		String payload = intent.getStringExtra("Payload");
		
		if(payload != null) {
			try 
			{
				Intent pushIntent = new Intent();
				JSONObject root = new JSONObject(payload);
		        
		        // Every top-level payload key becomes a string extra; getString turns numbers and
		        // booleans into text, e.g. {"n":1} gives extra n = "1".
		        Iterator<?> keys = root.keys();
		        
		        while(keys.hasNext()) 
		        {
		            String key = (String) keys.next();
		            String value = root.getString(key);
		            pushIntent.putExtra(key, value);
		        }
		        
		        service.onMessage(this, pushIntent);
				
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
	}

}
