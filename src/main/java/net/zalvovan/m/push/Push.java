/*
 * Declares the broadcast action names shared by the push classes and the operations a push client
 * offers: initialization with settings and a listener, registration and unregistration with
 * cookies, reading and updating registered data, teardown and sending a push.
 */
package net.zalvovan.m.push;

import android.content.Context;

import java.util.List;

import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.push.listener.GetRegistedDataListener;
import net.zalvovan.m.push.listener.InitializeListener;
import net.zalvovan.m.push.listener.UpdatePushListener;

public interface Push {

	// broadcast action define
	static final String ACTION_RECEIVED_DATA = "zalvovan.push.action.RECEIVED_DATA";
	static final String ACTION_PUSH_REGISTERED = "zalvovan.push.action.PUSH_REGISTERED";
	static final String ACTION_PUSH_UNREGISTERED = "zalvovan.push.action.PUSH_UNREGISTERED";
	/**
	 * Action of the repeating alarm set by NCMService.onDestroy; PushBroadcastReceiver starts the
	 * service again when it arrives.
	 */
	static final String ACTION_AWAKE_SERVICE = "zalvovan.push.action.AWAKE_SERVICE";
	
	public void initialize(Context context, SettingConfig config, String gameCode, boolean logging, InitializeListener listener);
	
	public void register(Context context, List<String> cookies, String registrationId);
	public void unregister(Context context, List<String> cookies);
	public void getRegistedData(Context context, List<String> cookies, GetRegistedDataListener listener);
	public void update(Context context, List<String> cookies, Integer pushAllowFlag, String registrationId, UpdatePushListener listener);
	public void destroy(Context context);
	
	public void sendPush();
}
