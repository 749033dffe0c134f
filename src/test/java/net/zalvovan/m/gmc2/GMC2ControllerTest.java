/*
 * Tests the controller that downloads a settings map from a local PlatformServer, saves it through
 * DataManager and hands it to a listener. Each test gets its own server from StandIn with the
 * cached settings emptied, and fetch turns one asynchronous getGMC2 call into a return value. The
 * first test chains three fetches: a first download, a repeat that sends the cached checksum, and
 * a call against a failing server that falls back to the cache. The other tests cover a failure
 * with nothing cached and calls refused for a null listener or context.
 */
package net.zalvovan.m.gmc2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.zalvovan.m.common.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlatformServer;
import testsupport.Async;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class GMC2ControllerTest {
	/**
	 * The first two values reach the server as serviceCode and localeCode, as the first test
	 * checks.
	 */
	private static final SettingConfig CONFIG = new SettingConfig("netmarbles360", "zh_cn", "1.0.0", "real");

	private PlatformServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// StandIn.start returns the running server, and tearDown stops it so no test sees
		// another's requests.
		server = StandIn.start(app);
		// With an empty cache the first request carries the checksum of an empty string.
		DataManager.saveGMC2(app, ""); // the preference object is kept in a static between tests
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Returns the listener's Result and settings map as a two-element array; getGMC2 must return
	 * true first, so a refused call fails at once instead of waiting forever.
	 */
	private Object[] fetch() throws Exception {
		// Null means the listener has not run yet, which is what Async.await polls for.
		final AtomicReference<Object[]> got = new AtomicReference<Object[]>();
		assertTrue(new GMC2Controller().getGMC2(app, CONFIG, new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> gmc2) {
				got.set(new Object[] { result, gmc2 });
			}
		}));
		Async.await(() -> got.get() != null);
		return got.get();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void downloadsCachesAndFallsBackToTheCache() throws Exception {
		Object[] first = fetch();
		assertTrue(((Result) first[0]).isSuccess());
		Map<String, String> settings = (Map<String, String>) first[1];
		assertEquals(server.base() + "/push", settings.get("push_url"));
		// Every setting the server holds must arrive, not only push_url, whose value is built from
		// the server's base address.
		assertEquals(server.settings.size(), settings.size());

		List<PlatformServer.Request> sent = server.requests("/commonCs/getKey");
		assertEquals("netmarbles360", sent.get(0).params.get("serviceCode"));
		assertEquals("zh_cn", sent.get(0).params.get("localeCode"));
		assertEquals(DataManager.makeChecksum(""), sent.get(0).params.get("checksum"));
		// The downloaded map is saved, so loading it back gives equal entries.
		assertEquals(settings, DataManager.loadGMC2(app));

		// The next call sends the checksum of the cached settings; the server has no change.
		Object[] second = fetch();
		// The second request carries the checksum that was stored after the first download.
		assertEquals(DataManager.loadChecksum(app), server.requests("/commonCs/getKey").get(1).params.get("checksum"));
		assertTrue(((Result) second[0]).isSuccess());
		assertEquals(settings, second[1]);

		// The server fails: the cached settings are used.
		server.fail("/commonCs");
		// Every /commonCs request now fails, yet the call still reports success and returns the
		// cached map.
		Object[] third = fetch();
		assertTrue(((Result) third[0]).isSuccess());
		assertEquals(settings, third[1]);
	}

	@Test
	public void failsWithoutServerOrCache() throws Exception {
		// setUp left the cache empty, so a failing server leaves nothing to fall back on.
		server.fail("/commonCs");
		Object[] got = fetch();
		assertEquals(GMC2Controller.ERROR_OCCURE, ((Result) got[0]).getResponse());
		assertFalse(((Result) got[0]).isSuccess());
	}

	@Test
	public void nullListenerOrContextReturnsFalse() {
		// Both null cases return false without calling the listener, and the final check shows no
		// request was sent.
		assertFalse(new GMC2Controller().getGMC2(app, CONFIG, null));
		assertFalse(new GMC2Controller().getGMC2(null, CONFIG, new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> gmc2) {
			}
		}));
		// Reading base() shows the server is up, so an empty request log means nothing was sent.
		assertNotNull(server.base());
		assertTrue(server.requests("/").isEmpty());
	}
}
