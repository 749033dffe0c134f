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
	static final String ACTION_AWAKE_SERVICE = "zalvovan.push.action.AWAKE_SERVICE";
	
	public void initialize(Context context, SettingConfig config, String operationKey, boolean debug, InitializeListener listener);
	
	public void register(Context context, List<String> serviceUids, String senderId);
	public void unregister(Context context, List<String> serviceUids);
	public void getRegistedData(Context context, List<String> serviceUids, GetRegistedDataListener listener);
	public void update(Context context, List<String> serviceUids, Integer sysTypeId, String payload, UpdatePushListener listener);
	public void destroy(Context context);
	
	public void sendPush();
}
