/*
 * Checks that a launch log sent through LogTracking.call reaches the collector under /nlc/ on a
 * local PlatformServer with its device fields filled in. The telephony shadow's phone state
 * permission is first turned off, then turned on with a device id, and launchLog is called once
 * each time. launchLog counts the collector requests before logging, so it can wait for the new
 * one and return it.
 */
package net.zalvovan.m.logtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.gmc2.SettingConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import standin.PlatformServer;
import testsupport.Async;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LogTrackingTest {

	/** Logs a launch of "chacha" and returns the request that reached the collector. */
	private static PlatformServer.Request launchLog(final PlatformServer server) throws Exception {
		// Counting first lets the helper run repeatedly on one server: the second call sees 1,
		// waits for a size of 2 and returns the request at index 1.
		final int sent = server.requests("/nlc/").size();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Map<String, String> params = new HashMap<String, String>();
		params.put("logType", "launch");
		params.put("gameCode", "chacha");
		// The request goes out asynchronously, so the helper polls the server's log rather than
		// checking right after the call.
		LogTracking.call(activity, new SettingConfig("netmarbles360", "zh_cn", "1.0.0", "real"), params);

		Async.await(() -> server.requests("/nlc/").size() > sent);
		return server.requests("/nlc/").get(sent);
	}

	@Test
	public void logReachesTheCollectorWithDeviceFields() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		final PlatformServer server = StandIn.start(app);
		try {
			// Without the phone state permission the log still goes out, without a device id.
			telephony.setReadPhoneStatePermission(false);
			// The deviceId parameter is still sent, as an empty string.
			assertEquals("", launchLog(server).params.get("deviceId"));

			telephony.setReadPhoneStatePermission(true);
			// The permission is granted on the application as well as on the telephony shadow
			// before the id is set.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			telephony.setDeviceId("358240051111110");
			PlatformServer.Request log = launchLog(server);
			// The launch logType becomes part of the collector path.
			assertEquals("/nlc/mobile/launch/tr", log.path);
			assertEquals("POST", log.method);
			assertEquals("chacha", log.params.get("gameCode"));
			assertEquals("358240051111110", log.params.get("deviceId"));
			assertEquals("android", log.params.get("os"));
			assertEquals("1.0.0", log.params.get("ver"));
			// Only the length of trackingId is fixed; device name, OS version and location only
			// have to be present.
			assertEquals(32, log.params.get("trackingId").length());
			assertNotNull(log.params.get("deviceName"));
			assertNotNull(log.params.get("osVer"));
			assertNotNull(log.params.get("location"));
		} finally {
			server.stop();
		}
	}
}
