/*
 * Routes push broadcasts: received messages are forwarded to PushIntentService, and other actions
 * start NCMService again when the shared SD card storage allows this package to poll.
 * Boot-completed and restart-alarm broadcasts both rebuild the device key and pass it with the
 * stored push URL.
 */
package net.zalvovan.m.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.zalvovan.m.common.DeviceManager;
import net.zalvovan.m.push.impl.storage.SDCardCommonFileStorage;

public class PushBroadcastReceiver extends BroadcastReceiver{

	@Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        
        if( action.equals(Push.ACTION_RECEIVED_DATA) ) 
        {
        	//메세지를 받으면 각 패키지로 서비스를 쏴주고 서비스에서 읽는다.
            intent.setClassName(context, "net.zalvovan.m.push.PushIntentService");
            // The same intent, extras included, is redirected to PushIntentService by class name,
            // so ServiceUid and Payload reach it unchanged.
            context.startService(intent);
        }
        else
        {
        	SDCardCommonFileStorage storage = new SDCardCommonFileStorage();
            
            if(!storage.isExistFile()) 
            {
            	return;
            }
        	
        	String packageName = storage.loadPackageName();
        	String curPackageName = context.getPackageName();
        	
        	if(packageName == null || packageName.length() == 0)
            {
            	return;
            }
        	
        	int version = storage.loadVersion();
        	String pushUrl = storage.loadPushUrl();
        	
        	// A stored version above NCMService.VERSION stops here; an equal version also requires
        	// the stored package to be this one, while an older version starts the service
        	// whatever package is stored.
        	if(NCMService.VERSION < version) 
        	{
        		return;
        	}

        	if(NCMService.VERSION == version) 
        	{
        		if(!packageName.equals(curPackageName)) 
        		{
        			return;
        		}
        	}
        	
	        // Any other action that passes the checks is ignored.
	        if( action.equals("android.intent.action.BOOT_COMPLETED") )
	        {
	        	String macAddress = DeviceManager.getMacAddress(context);
	    		String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);
	        	
	        	//시스템 부팅완료시 각 패키지로 서비스를 쏴주고
	            //서비스에서 처리하도록 한다.
	        	Intent serviceIntent = new Intent(context, NCMService.class);
	        	
				serviceIntent.putExtra("pushUrl", pushUrl);
				serviceIntent.putExtra("deviceKey", deviceKey);
				
	        	context.startService(serviceIntent);
	        }
	        else if(action.equals(Push.ACTION_AWAKE_SERVICE)) 
	        {
	        	String macAddress = DeviceManager.getMacAddress(context);
	    		String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);
	    		
	        	Intent serviceIntent = new Intent(context, NCMService.class);
	        	
	        	serviceIntent.putExtra("pushUrl", pushUrl);
				serviceIntent.putExtra("deviceKey", deviceKey);
	        	
				context.startService(serviceIntent);
	        }
        }
    }
}
