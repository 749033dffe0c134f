package net.zalvovan.m.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.plugin.DispatcherImpl;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.sign.model.ChannelData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlatformServer;
import testsupport.Async;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SignTest {
	private static final SettingConfig CONFIG = new SettingConfig("netmarbles360", "zh_cn", "1.0.0", "real");

	private PlatformServer server;
	private Application app;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		server = StandIn.start(app);
		DataManager.saveGMC2(app, "");
		// A plain activity is enough to host the sign calls and record the activities they start.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		DispatcherImpl.qid = "1001";
	}

	@After
	public void tearDown() {
		server.stop();
		DispatcherImpl.qid = null;
		ContainerActivity.testAnswer = null;
	}

	private Sign initialized() throws Exception {
		Sign sign = SignFactory.createSign();
		AtomicReference<Result> init = new AtomicReference<Result>();
		sign.initialize(activity, CONFIG, "chachacha", false, init::set);
		Async.await(() -> init.get() != null);
		assertTrue(init.get().getMessage(), init.get().isSuccess());
		return sign;
	}

	/** Signs in through the 360 login screen, which the test opens as the system would. */
	private Result signIn(Sign sign) throws Exception {
		AtomicReference<Result> got = new AtomicReference<Result>();
		sign.signIn(activity, got::set);
		// Robolectric only records the started login; building and creating ContainerActivity from
		// that intent is what makes it answer the listener.
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), login.getComponent().getClassName());
		Robolectric.buildActivity(ContainerActivity.class, login).create();
		Async.await(() -> got.get() != null);
		return got.get();
	}

	@Test
	public void signsInThroughThe360LoginAndSignsOut() throws Exception {
		Sign sign = initialized();
		assertFalse(sign.isSigned(app));

		Result result = signIn(sign);
		assertEquals(result.getMessage(), 0, result.getResponse());
		assertTrue(sign.isSigned(app));
		// The cn is 360 and the 360 user id joined with a dash.
		assertEquals("360-1001", sign.getCn());
		assertTrue(server.sign.users.containsKey("360-1001"));
		assertNotNull(sign.getServerData().getString("userToken"));
		ChannelData channel = sign.getChannelData();
		JSONObject channelJson = channel.toJSONObject();
		assertEquals("1001", channelJson.getString("userId"));
		assertEquals(channel.getAccessToken(), channelJson.getString("accessToken"));
		assertEquals("chachachacn.appkey", server.requests("/channel/auth/access").get(0).params.get("appId"));
		assertEquals("360", server.requests("/channel/signin").get(0).params.get("channelCode"));

		List<String> cookies = sign.getCookies();
		assertEquals(2, cookies.size());
		String domain = server.settings.get("domain");
		// Each cookie carries the domain from the server's settings; only the SecureToken cookie
		// is marked secure=1.
		assertTrue(cookies.get(0), cookies.get(0).matches("PublicToken=pt-[-0-9a-f]+; domain=" + domain + "; path=/"));
		assertTrue(cookies.get(1), cookies.get(1).matches("SecureToken=st-[-0-9a-f]+; domain=" + domain + "; path=/; secure=1"));
		// Takes the token between the equals sign and the first semicolon, e.g. PublicToken=pt-1a;
		// domain=... gives pt-1a, which the server's sessions map to the signed-in cn.
		String publicToken = cookies.get(0).substring("PublicToken=".length(), cookies.get(0).indexOf(';'));
		assertEquals("360-1001", server.sign.sessions.get(publicToken));

		AtomicReference<Result> out = new AtomicReference<Result>();
		// signOut answers before returning, so no wait is needed, and it clears the cookies, cn
		// and channel data.
		sign.signOut(app, out::set);
		assertEquals(0, out.get().getResponse());
		assertFalse(sign.isSigned(app));
		assertNull(sign.getCookies());
		assertNull(sign.getCn());
		assertNull(sign.getChannelData());
	}

	@Test
	public void aCancelledLoginGivesUserCanceled() throws Exception {
		Sign sign = initialized();
		// Makes the login screen answer as cancelled: the result is 69635 and no request goes to
		// any /channel/ path.
		ContainerActivity.testAnswer = ContainerActivity.CANCEL;
		Result result = signIn(sign);
		assertEquals(69635, result.getResponse());
		assertFalse(sign.isSigned(app));
		assertTrue(server.requests("/channel/").isEmpty());
	}

	@Test
	public void aServerThatFailsGivesANetworkError() throws Exception {
		Sign sign = initialized();
		server.fail("/channel/signin");
		Result result = signIn(sign);
		assertEquals(69633, result.getResponse());
		assertFalse(sign.isSigned(app));
		// The profile request is made once before the failing sign-in, which ends as 69633.
		assertEquals(1, server.requests("/channel/auth/profile").size());
	}

	@Test
	public void settingsWithoutASignInUrlFailTheInitialization() throws Exception {
		// Settings without refresh_token_url make initialization fail with 65538.
		server.settings.remove("refresh_token_url");
		AtomicReference<Result> init = new AtomicReference<Result>();
		SignFactory.createSign().initialize(activity, CONFIG, "chachacha", false, init::set);
		Async.await(() -> init.get() != null);
		assertEquals(65538, init.get().getResponse());
	}
}
