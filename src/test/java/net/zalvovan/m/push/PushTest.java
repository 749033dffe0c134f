package net.zalvovan.m.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import net.zalvovan.m.common.DeviceManager;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.push.impl.storage.SDCardCommonFileStorage;
import net.zalvovan.m.push.impl.storage.SharedPreferencesStorage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.PlatformServer;
import testsupport.Async;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Shared by every helper and by the SharedPreferencesStorage built in registered(), so both
	 * read and write the same stored entries.
	 */
	private static final SettingConfig CONFIG = new SettingConfig("netmarbles360", "zh_cn", "1.0.0", "real");
	private static final String GAME = "chachacha";
	/**
	 * Messages sent under this sender reach GamePush; a message from any other sender is dropped
	 * in the delivery test.
	 */
	private static final String SENDER = "chachachacn.push";

	/** The game's Push class, named by the meta-data net.zalvovan.m.platform.api.push. */
	public static class GamePush implements net.zalvovan.m.platform.api.Push {
		/**
		 * Static so that the instance the push code creates from the meta-data class name and the
		 * test share one list; thread-safe since the test polls it while delivery is still
		 * running.
		 */
		static final List<Intent> messages = new CopyOnWriteArrayList<Intent>();

		@Override
		public void onMessage(Context context, Intent intent) {
			messages.add(intent);
		}

		@Override
		public void onRegistered(Context context, String regId) {
		}

		@Override
		public void onUnregistered(Context context, String serverUrl) {
		}

		@Override
		public void onError(Context context, String errorId) {
		}
	}

	private PlatformServer server;
	private Application app;
	private Bundle meta;
	private String deviceKey;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = StandIn.start(app);
		DataManager.saveGMC2(app, "");
		// The live meta-data bundle of the installed package, so changes here are what the push
		// code reads.
		meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		meta.putString("net.zalvovan.m.platform.api.push", GamePush.class.getName());
		// Derived the same way as the device key the server stores; its devices map is keyed by
		// the game code, a space and this key.
		deviceKey = DeviceManager.generateDeviceKey(app, DeviceManager.getMacAddress(app));
		// The list is static and would otherwise keep messages from an earlier test.
		GamePush.messages.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Push initialized() throws Exception {
		Push push = PushFactory.createPush();
		AtomicReference<Result> init = new AtomicReference<Result>();
		push.initialize(app, CONFIG, GAME, false, init::set);
		Async.await(() -> init.get() != null);
		assertTrue(init.get().getMessage(), init.get().isSuccess());
		return push;
	}

	private Push registered() throws Exception {
		Push push = initialized();
		push.register(app, null, null);
		SharedPreferencesStorage storage = new SharedPreferencesStorage(app, CONFIG);
		// register gets no listener here, so the wait polls the storage flag that stays true until
		// a registration has been stored.
		Async.await(() -> !storage.isFirstPushRegistration());
		return push;
	}

	/** The service that the initialization started (it starts after telling its listener). */
	private Intent startedService() throws Exception {
		Async.await(() -> shadowOf(app).peekNextStartedService() != null);
		return shadowOf(app).getNextStartedService();
	}

	private Result update(Push push, Integer allow) throws Exception {
		AtomicReference<Result> got = new AtomicReference<Result>();
		push.update(app, null, allow, null, got::set);
		Async.await(() -> got.get() != null);
		return got.get();
	}

	private Object[] readDevice(Push push) throws Exception {
		AtomicReference<Object[]> got = new AtomicReference<Object[]>();
		push.getRegistedData(app, null, (result, data) -> got.set(new Object[] { result, data }));
		Async.await(() -> got.get() != null);
		return got.get();
	}

	@Test
	public void registersUpdatesAndReadsTheDevice() throws Exception {
		Push push = registered();
		JSONObject device = server.push.devices.get(GAME + " " + deviceKey);
		assertEquals(0, device.getInt("PushAllowFlag"));
		assertEquals(2, device.getInt("PushServiceType"));

		List<String> cookies = Arrays.asList("PublicToken=pt; path=/", "SecureToken=st; path=/");
		AtomicReference<Result> updated = new AtomicReference<Result>();
		// Signed-in cookies are passed along and joined into one Cookie header, each followed by a
		// semicolon, as the next assertion shows.
		push.update(app, cookies, 1, null, updated::set);
		Async.await(() -> updated.get() != null);
		assertEquals(0, updated.get().getResponse());
		// Index 1 is the update: the registration made the first /push/devices request.
		assertEquals("PublicToken=pt; path=/; SecureToken=st; path=/;", server.requests("/push/devices").get(1).header("Cookie"));
		Object[] read = readDevice(push);
		assertEquals(0, ((Result) read[0]).getResponse());
		assertEquals(1, ((JSONObject) read[1]).getInt("PushAllowFlag"));
		assertEquals(deviceKey, ((JSONObject) read[1]).getString("DeviceKey"));

		// A second registration sends nothing.
		push.register(app, null, null);
		// The pause gives a repeated registration time to arrive; /push/devices still holding
		// exactly one POST shows that the second register sent nothing.
		Thread.sleep(300);
		assertEquals(1, server.requests("/push/devices").stream().filter(r -> r.method.equals("POST")).count());
	}

	@Test
	public void aQueuedMessageReachesTheGamesPushClass() throws Exception {
		registered();
		Intent started = startedService();
		assertEquals(NCMService.class.getName(), started.getComponent().getClassName());
		assertTrue(server.push.send(GAME, deviceKey, "other.sender", new JSONObject().put("alert", "not ours")));
		assertTrue(server.push.send(GAME, deviceKey, SENDER, new JSONObject().put("title", "Hi").put("alert", "A%20gift")));

		// The poller fetches both queued messages and starts one service per message; the loop
		// collects the two started intents.
		ServiceController<NCMService> poller = Robolectric.buildService(NCMService.class, started).create().startCommand(0, 1);
		List<Intent> delivered = new ArrayList<Intent>();
		Async.await(() -> {
			Intent next = shadowOf(app).getNextStartedService();
			if (next != null) {
				delivered.add(next);
			}
			return delivered.size() == 2;
		});
		poller.destroy();
		for (Intent message : delivered) {
			assertEquals(PushIntentService.class.getName(), message.getComponent().getClassName());
			// Each message service is run by hand, since Robolectric only records the start.
			Robolectric.buildService(PushIntentService.class, message).create().startCommand(0, 1);
		}
		Async.await(() -> GamePush.messages.size() == 1);
		Thread.sleep(200);
		assertEquals(1, GamePush.messages.size()); // the other sender's message is dropped
		assertEquals("Hi", GamePush.messages.get(0).getStringExtra("title"));
		// The alert reaches the game still percent-encoded, as it was sent.
		assertEquals("A%20gift", GamePush.messages.get(0).getStringExtra("alert"));
	}

	@Test
	public void updateAndReadReportEachFailure() throws Exception {
		// An update on a push that was initialized but never registered fails with 65539.
		assertEquals(65539, update(initialized(), 0).getResponse());

		Push push = registered();
		server.fail("/push/devices");
		Result failed = update(push, 0);
		assertEquals(69633, failed.getResponse());
		assertEquals("503", failed.getMessage());
		assertEquals(69633, ((Result) readDevice(push)[0]).getResponse());

		server.recover("/push/devices");
		// With the device gone from the server, update gives 65538 with message 2, and read gives
		// 65537 with no data.
		server.push.devices.clear();
		Result unknown = update(push, 0);
		assertEquals(65538, unknown.getResponse());
		assertEquals("2", unknown.getMessage());
		Object[] read = readDevice(push);
		assertEquals(65537, ((Result) read[0]).getResponse());
		assertNull(read[1]);
	}

	@Test
	public void initializeNeedsTheSenderId() throws Exception {
		meta.remove("net.zalvovan.m.push.id");
		AtomicReference<Result> init = new AtomicReference<Result>();
		PushFactory.createPush().initialize(app, CONFIG, GAME, false, init::set);
		assertEquals(65538, init.get().getResponse());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void onlyTheOwningAppPollsAndItsAlarmRestartsThePoller() throws Exception {
		initialized();
		Intent started = startedService();
		// Destroying the poller leaves an alarm scheduled; firing its PendingIntent and idling the
		// main looper starts the poller again with the same device key and push URL.
		Robolectric.buildService(NCMService.class, started).create().startCommand(0, 1).destroy();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		PendingIntent awake = alarms.getNextScheduledAlarm().operation;
		awake.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent restarted = shadowOf(app).getNextStartedService();
		assertEquals(NCMService.class.getName(), restarted.getComponent().getClassName());
		assertEquals(started.getStringExtra("deviceKey"), restarted.getStringExtra("deviceKey"));
		assertEquals(server.base() + "/push", restarted.getStringExtra("pushUrl"));

		// Another installed app took the device's poller: neither the alarm nor a new start runs it here.
		PackageInfo other = new PackageInfo();
		other.packageName = "com.other.game";
		shadowOf(app.getPackageManager()).installPackage(other);
		// Records the other package as the poller's owner in the shared SD card storage; it is
		// installed first so that the owner names an app on the device.
		new SDCardCommonFileStorage().savePackageName("com.other.game");
		awake.send();
		shadowOf(Looper.getMainLooper()).idle();
		initialized(); // from the cached settings: it returns after its try to start the poller
		assertNull(shadowOf(app).getNextStartedService());
	}
}
