/*
 * Runs a background service that polls a push server and rebroadcasts returned messages as intents
 * to this app. onStartCommand takes the push URL and device key from the starting intent, or from
 * shared SD card storage after a restart, and replaces any running PushThread. The thread uses
 * that storage to decide whether this package should keep polling, sends a GET to the URL's
 * messages path, and broadcasts each message. onDestroy stops the thread and arms a repeating
 * alarm that wakes PushBroadcastReceiver, and each start cancels it.
 */
package net.zalvovan.m.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.SystemClock;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.common.DeviceManager;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.push.impl.storage.SDCardCommonFileStorage;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NCMService extends Service {
	
	/**
	 * Storage format version written by this code, compared with the stored version to decide
	 * which package may poll.
	 */
	public static final int VERSION = 2;
	
	private PushThread thread;
	
	private String curPackageName;
	
	private String pushUrl;
	private String deviceKey;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Cancels the restart alarm set by onDestroy, since the service is running again.
		unregisterRestartAlarm();
		
		curPackageName = getPackageName();
		
		// A null intent means the system restarted the sticky service, so settings are rebuilt
		// from storage; the service stops unless storage exists, holds a non-empty package name
		// and URL, and names this package.
		if(intent == null)	//시스템 재부팅 또는 서비스가 종료된 경우
		{
			SDCardCommonFileStorage storage = new SDCardCommonFileStorage();
			
			if(!storage.isExistFile()) 
			{
				stopSelf();
				return START_STICKY;
			}
			
			String packageName = storage.loadPackageName();
			String url = storage.loadPushUrl();
			
			if(packageName == null || packageName.length() == 0 || url == null || url.length() == 0)
			{
				stopSelf();
				return START_STICKY;
			}
			
			if(!packageName.equals(curPackageName)) 
			{
				stopSelf();
				return START_STICKY;
			}
			
			pushUrl = storage.loadPushUrl();
			
			String macAddress = DeviceManager.getMacAddress(this);
			// The device key is derived from the MAC address the same way PushBroadcastReceiver
			// derives it.
			deviceKey = DeviceManager.generateDeviceKey(this, macAddress);
        }
		else
		{
			pushUrl = intent.getStringExtra("pushUrl");
			deviceKey = intent.getStringExtra("deviceKey");
		}
		
		// Only one poller runs per service; the new thread reads pushUrl in its constructor, so
		// both fields must be set before this point.
		if(thread != null) {
			thread.stopForever();
		}
		thread = new PushThread(this);
		thread.start();
		
		System.out.println("ncm service start");
		
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		if(thread != null) {
			thread.stopForever();
			thread = null;
		}
		// The alarm fires every 5 seconds until the next onStartCommand cancels it, so a stopped
		// service is started again through PushBroadcastReceiver.
		registerRestartAlarm();
		
		System.out.println("ncm service end");
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void registerRestartAlarm() {
		Intent intent = new Intent(this, PushBroadcastReceiver.class);
		intent.setAction(Push.ACTION_AWAKE_SERVICE);
		// unregisterRestartAlarm builds the same intent with request code 0, so its PendingIntent
		// matches and cancel removes this alarm.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		
		long firstTime = SystemClock.elapsedRealtime();
		firstTime += 5*1000;	// 5초후에 알람이벤트 발생
		
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		// 1000ms * 5 = 5초마다 알람이벤트 발생
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 5*1000, sender);
	}
	
	private void unregisterRestartAlarm() {
		Intent intent = new Intent(this, PushBroadcastReceiver.class);
		intent.setAction(Push.ACTION_AWAKE_SERVICE);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		am.cancel(sender);
	}


	public class PushThread extends Thread {

		private Context context;
		/**
		 * Volatile so the loop sees the flag that stopForever writes from another thread.
		 */
		private volatile boolean isRun = true;
		
		private String url;
		
		public PushThread(Context context) {
			this.context = context;
			
			this.url = pushUrl + "/messages";
		}
		
		public void stopForever() {
            synchronized (this) {
                this.isRun = false;
                this.notify();
            }
        }

		@Override
		public void run() {
			
			// The loop sleeps one second per pass and polls once the counter exceeds the maximum:
			// starting at 15 of 15, the first poll runs on the second pass, then about every 16
			// seconds by default.
			int maxIntervalSeconds = 15;
			int intervalSeconds = maxIntervalSeconds;
			
			while(isRun)		// 1초에 한번씩 체크
			{
				if(intervalSeconds > maxIntervalSeconds)
				{
					intervalSeconds = 0;
					
					SDCardCommonFileStorage storage = new SDCardCommonFileStorage();
					
					// Missing storage is created with this package, URL and version, so this
					// package claims polling.
					if(!storage.isExistFile())	// push lib 버전 2번째 이상의 경우, sdcard에 정보 저장 필요
					{
						storage.savePackageName(curPackageName);
						storage.savePushUrl(pushUrl);
						storage.saveVersion(VERSION);
					}
					
					String packageName = storage.loadPackageName();
					
					if(packageName == null || packageName.length() == 0)	// sdcard 정보가 저장되어 있지 않은 경우
		            {
						storage.savePackageName(curPackageName);
						storage.savePushUrl(pushUrl);
						storage.saveVersion(VERSION);
						packageName = curPackageName;
		            }
					
					int version = storage.loadVersion();
					
					// An older stored version is overwritten with this package and version, so
					// this package takes over.
					if(VERSION > version)		// 구버전(1번째)인 경우, 1번째로 저장했으므로 2번째 정보 저장 필요
		            {
						storage.savePackageName(curPackageName);
						storage.saveVersion(VERSION);
		            }
					else
					{
						// 버전이 2번째 이상일 경우, 패키지 명이 다르고 해당 패키지가 설치되어 있으면 서비스를 종료한다.
						if(!packageName.equals(curPackageName)) 
						{
							// getApplicationInfo throws NameNotFoundException when the stored
							// package is not installed; then this package claims storage and
							// polls, otherwise the service stops and the thread ends.
							PackageManager pm = context.getPackageManager();
							
							try {
								pm.getApplicationInfo(packageName, 0);
								
								stopSelf();
								return;
							} catch (PackageManager.NameNotFoundException e) {
								storage.savePackageName(curPackageName);
							}
						}
					}
					
					// Each poll builds a new connector with 10-second timeouts and sends the
					// device key as the only parameter.
					HttpConnector connector = new HttpConnector(url);
					connector.setConnectionTimeout(10000);
					connector.setSoTimeout(10000);
					connector.setEncoding("utf-8");
					connector.setMethod("GET");
					connector.addHeader("Accept", "application/json");
					
					Map<String, String> params = new HashMap<String, String>();
					params.put("deviceKey", deviceKey);
					
					try 
					{
						HttpResponse response = connector.execute(params);
						
						HttpEntity entity = response.getEntity();
						int statusCode = response.getStatusLine().getStatusCode();
						String body = EntityUtils.toString(entity, "utf-8");
						
						// Only 200 and 201 responses are parsed; other statuses, network errors
						// and bad JSON are skipped until the next interval.
						if (HttpStatus.SC_OK == statusCode || HttpStatus.SC_CREATED == statusCode) 
						{
							JSONObject root = new JSONObject(body);
							
							int errorCode = root.optInt("errorCode", -1);
							// An absent errorCode counts as -1, so messages are broadcast only
							// when the server sends 0; a positive intervalSeconds replaces the
							// polling period for the rest of this thread.
							int sec = root.optInt("intervalSeconds", 0);
							
							if(errorCode == 0)
							{
								sendBroadcast(root);	// push 메시지를 인텐트로 브로드캐스트함.
							}
							
							if(sec > 0)
								maxIntervalSeconds = sec;
						}
					} 
					catch (ClientProtocolException e) 
					{
						e.printStackTrace();
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
				
				try {
					Thread.sleep(1*1000);	// 1초마다 체크
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				intervalSeconds += 1;
			}

		}
		
		private void sendBroadcast(JSONObject root) {
			
	        JSONArray messages = root.optJSONArray("messages");
	        
	        if( messages != null ) 
	        {
		        for (int i = 0; i < messages.length(); i++) 
		        {
		            JSONObject push = messages.optJSONObject(i);
		            
		            if( push != null )
		            {
			            String serviceUid = push.optString("ServiceUid", null);
			            String sender = push.optString("Sender", null);
			            String creationDate = push.optString("CreationDate", null);
			            String payload = push.optString("Payload", null);
			            
			            // A message needs both ServiceUid and Payload to be broadcast; entries
			            // that are not objects are skipped and Sender and CreationDate are added
			            // only when present.
			            if( serviceUid != null && payload != null ) 
			            {
			                Intent intent = new Intent();
			                intent.setAction(Push.ACTION_RECEIVED_DATA);
			                intent.putExtra("ServiceUid", serviceUid);
			                intent.putExtra("Payload", payload);
			                
			                if(sender != null) {
			                	intent.putExtra("Sender", sender);
			                }
			
			                if(creationDate != null) {
			                	intent.putExtra("CreationDate", creationDate);
			                }
			                
			                intent.setPackage(context.getPackageName()); // Android 8+ delivers no implicit broadcast to manifest receivers
			                context.sendBroadcast(intent);
			            }
		            }
		        }
	        }
        }
	}
}
