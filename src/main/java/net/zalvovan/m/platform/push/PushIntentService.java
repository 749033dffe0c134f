/*
 * Forwards the four push service callbacks to a Push implementation whose class name is read from
 * the app's manifest meta-data. The instance is created lazily on the first callback and then
 * reused. If it cannot be created, that callback is dropped, and the next callback tries again.
 */
package net.zalvovan.m.platform.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import net.zalvovan.m.platform.api.Push;
import net.zalvovan.m.push.PushService;

/**
 * 푸시 메시지 수신 서비스
 */
public class PushIntentService implements PushService
{
	/**
	 * Stays null until createPush succeeds, and once set it is never replaced.
	 */
	private Push push;

	@Override
	public void onMessage(Context context, Intent intent) 
	{
		if (createPush(context))
		{
			push.onMessage(context, intent);
		}
	}

	@Override
	public void onError(Context context, String message) 
	{
		if (createPush(context))
		{
			push.onError(context, message);
		}		
	}

	@Override
	public void onRegistered(Context context, String id) 
	{
		if (createPush(context))
		{
			push.onRegistered(context, id);
		}
	}

	@Override
	public void onUnregistered(Context context, String id) 
	{
		if (createPush(context))
		{
			push.onUnregistered(context, id);
		}
	}
	
	/**
	 * 메타데이터에 지정된 Push 구현 클래스를 생성
	 */
	private boolean createPush(Context context)
	{
		// Returns true only when an instance exists, either from an earlier call or created now.
		boolean createPush = false;
		
		if (push != null)
		{
			createPush = true;
		}
		else
		{
			try
			{
				PackageManager pm = context.getPackageManager();
				ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				
				// The named class must have an accessible no-argument constructor, because it is
				// built with newInstance and then cast to Push.
				String pushClassName = ai.metaData.getString("net.zalvovan.m.platform.api.push");
				
				Class<?> cls = Class.forName(pushClassName);
				push = (Push)cls.newInstance();
				
				createPush = true;
			}
			catch (PackageManager.NameNotFoundException nnfe)
			{
				// Every failure only prints the stack trace and leaves push null, so the caller
				// skips forwarding.
				nnfe.printStackTrace();
			}
			catch (ClassNotFoundException cnfe)
			{
				cnfe.printStackTrace();
			}
			catch (InstantiationException ie)
			{
				ie.printStackTrace();
			}
			catch (IllegalAccessException ie)
			{
				ie.printStackTrace();
			}			
		}
		
		return createPush;
	}
}
