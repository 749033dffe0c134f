/*
 * Receives push callbacks. For each message, it decodes the URL-encoded title and alert extras and
 * posts a local notification that opens CustomUnityPlayerActivity. Registration ids are only
 * logged, and the error and unregister callbacks do nothing.
 */
package com.ralnomex.chachachacn;

import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.zalvovan.m.platform.api.Push;

public class PushService implements Push {

	@Override
	public void onMessage(Context context, Intent intent) {
		String title = "";
		UnityPlugins.Log("PushService.java onMessage()");
		
		try {
		    if (intent.getStringExtra("title") != null) {
		        // URLDecoder turns both "%20" and "+" into spaces, so "Hi+there" becomes "Hi
		        // there". A missing extra leaves the empty string.
		        title = URLDecoder.decode(intent.getStringExtra("title") , "UTF-8");
		    }
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		}
		UnityPlugins.Log("PushService.java title ="+title);
		
		String alert = "";
		try {
			if (intent.getStringExtra("alert") != null) {
				alert = URLDecoder.decode(intent.getStringExtra("alert"), "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		}
		
		Intent activityIntent = new Intent(context, CustomUnityPlayerActivity.class); 
		// Every message uses the same fixed id, 340, and the title is passed twice.
		CNotification.AddNotification(context , activityIntent , noticeId , R.drawable.app_icon , title, title , alert );
	}

	@Override
	public void onError(Context context, String errorId) {
	}

	@Override
	public void onRegistered(Context context, String registrationId) {
		UnityPlugins.Log("registrationId: "+registrationId);
	}

	@Override
	public void onUnregistered(Context context, String registrationId) {

	}

    private static final int noticeId = 340;
}
