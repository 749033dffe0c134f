/*
 * Fetches GMC2 settings, then creates and initializes the push library, and forwards push
 * registration broadcasts to it. The GMC2 callback creates the Push instance on the UI thread, so
 * push stays null until that callback has run. While the activity is resumed,
 * SampleBroadcastReceiver listens for the registered and unregistered actions. When a broadcast's
 * sender ID matches the manifest meta-data, it calls register or unregister on that same instance.
 * onDestroy releases the library only if it was created.
 */
package net.zalvovan.m.push.sample;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.feelingk.lguiab.R;

import java.util.Map;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.push.Push;
import net.zalvovan.m.push.PushFactory;
import net.zalvovan.m.push.listener.InitializeListener;

public class MainActivity extends Activity {
  
    /**
     * Assigned only inside the GMC2 callback, so it is null until that callback runs; onDestroy
     * checks for that.
     */
    Push push;
    SampleBroadcastReceiver receiver;
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The same config object is passed on to push.initialize inside the callback below.
        SettingConfig config = new SettingConfig("netmarbles360", "zh_cn", "1.0.0", "real");

        GMC2Controller gmcController = new GMC2Controller();
        gmcController.getGMC2(this, config, new OnGetGMC2Listener() {
            
            @Override
            public void onGetGMC2(Result result, Map<String, String> gmc2) {
                // Posts the push setup to the UI thread, whichever thread delivers the GMC2
                // callback.
                MainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        push = PushFactory.createPush();
                        push.initialize(MainActivity.this, config, "mpdz", true, new InitializeListener() {
                            @Override
                            public void onInitialized(Result result) {
                                System.out.println(result.getMessage());
                            }
                        });
                    }
                });
            }
        });
            
        // Created once per activity and reused by every onResume and onPause pair.
        receiver = new SampleBroadcastReceiver();
        setContentView(R.layout.main);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("zalvovan.push.action.PUSH_REGISTERED");
    	filter.addAction("zalvovan.push.action.PUSH_UNREGISTERED");
    	// Paired with the unregister in onPause, so broadcasts are received only while the
    	// activity is in the foreground.
    	registerReceiver(receiver, filter);    	
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	unregisterReceiver(receiver);
    }
    
    @Override
    protected void onDestroy() { 
       super.onDestroy();
        // Covers the case where the activity is destroyed before the GMC2 callback has created
        // push.
        if (push != null) {
            push.destroy(getApplicationContext());
        }
    }
    
    /**
     * Declared as an inner class so that it can call the activity's getPackageManager and
     * getPackageName and reach its push field.
     */
    public class SampleBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().equals("zalvovan.push.action.PUSH_REGISTERED")) {
				String senderId = intent.getStringExtra("senderId");
				String registrationId = intent.getStringExtra("registrationId");
				System.out.println("regist : senderId : " + senderId);
				
				try {
					// Reads the manifest meta-data on each broadcast to compare the broadcast's
					// senderId with the configured push id.
					ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
					// Only forwarded when senderId matches the manifest meta-data
					// "net.zalvovan.m.push.id". Broadcasts carrying any other sender are ignored.
					if (senderId.equals(ai.metaData.getString("net.zalvovan.m.push.id")))  {
						// Passes null as the second argument and the registrationId taken from the
						// broadcast extra.
						push.register(context, null, registrationId);
					}					
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
			} else if (intent.getAction().equals("zalvovan.push.action.PUSH_UNREGISTERED")) {
				String senderId = intent.getStringExtra("senderId");
				String registrationId = intent.getStringExtra("registrationId");
				
				try {
					ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
					// Applies the same sender check as the registered branch before unregistering.
					if (senderId.equals(ai.metaData.getString("net.zalvovan.m.push.id"))) {
						push.unregister(context, null);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
    	
    }
     
}
