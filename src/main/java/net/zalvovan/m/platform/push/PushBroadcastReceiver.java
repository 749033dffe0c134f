/*
 * Handles two push broadcast actions, registration and unregistration. It forwards them to Manager
 * only when the broadcast's senderId equals the push id stored in this app's manifest meta-data. A
 * registration passes its registration id along, and an unregistration passes only the context. A
 * sender id that does not match, or any other action, is ignored.
 */
package net.zalvovan.m.platform.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import net.zalvovan.m.platform.manager.Manager;

/**
 * 푸시 브로드캐스트 리시버
 */
public class PushBroadcastReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if (intent.getAction().equals("zalvovan.push.action.PUSH_REGISTERED")) 
		{
			String id = intent.getStringExtra("senderId");
			String registrationId = intent.getStringExtra("registrationId"); 
			// The registration id is read but is not printed, and only the sender id goes to the
			// log.
			System.out.println("regist : senderId : " + id);
			
			try
			{
				PackageManager pm = context.getPackageManager();
				ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				
				// The manifest meta-data is looked up again on every broadcast, and the two
				// strings must be equal exactly.
				if (id.equals(ai.metaData.getString("net.zalvovan.m.push.id")))
				{
					Manager.pushRegister(context, null, registrationId);
				}
			}
			catch (PackageManager.NameNotFoundException nnfe)
			{
				// If the package lookup fails, the broadcast is dropped after the stack trace is
				// printed.
				nnfe.printStackTrace();
			}
		} 
		else if (intent.getAction().equals("zalvovan.push.action.PUSH_UNREGISTERED")) 
		{
			String id = intent.getStringExtra("senderId");
			
			try
			{
				PackageManager pm = context.getPackageManager();
				ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				
				if (id.equals(ai.metaData.getString("net.zalvovan.m.push.id")))
				{
					Manager.pushUnregister(context, null);
				}
			}
			catch (PackageManager.NameNotFoundException nnfe)
			{
				nnfe.printStackTrace();
			}
		}
	}	
}
