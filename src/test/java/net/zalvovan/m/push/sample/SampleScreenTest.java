package net.zalvovan.m.push.sample;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import net.zalvovan.m.common.DeviceManager;
import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.push.NCMService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.PlatformServer;
import testsupport.Async;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SampleScreenTest {

	@Test
	public void startsFetchesSettingsAndInitializesPush() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PlatformServer server = StandIn.start(app);
		try {
			// Clears the cached GMC2 settings so the screen fetches them from this server.
			DataManager.saveGMC2(app, "");
			ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();

			// Push starts its poller and, through the screen's receiver, registers the device.
			Async.await(() -> shadowOf(app).peekNextStartedService() != null);
			Intent poller = shadowOf(app).getNextStartedService();
			assertEquals(NCMService.class.getName(), poller.getComponent().getClassName());
			assertEquals(server.base() + "/push", poller.getStringExtra("pushUrl"));
			assertEquals("netmarbles360", server.requests("/commonCs/getKey").get(0).params.get("serviceCode"));
			String deviceKey = DeviceManager.generateDeviceKey(app, DeviceManager.getMacAddress(app));
			Async.await(() -> server.push.devices.containsKey("mpdz " + deviceKey));

			// The screen is taken down before the server stops.
			screen.pause().stop().destroy();
		} finally {
			server.stop();
		}
	}
}
