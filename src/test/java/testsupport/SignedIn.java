package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo.gamecenter.sdk.plugin.DispatcherImpl;
import com.ralnomex.chachachacn.CustomUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import start.Host;

/**
 * The plug-in started and signed in (360 account 1001, platform user 360-1001) against the platform
 * server stand-in, as InitializeZalvovanS leaves it; for the tests of the dashboard screens.
 */
public abstract class SignedIn {
	protected Host host;

	@Before
	public void signIn() throws Exception {
		UnityPlayer.messages.clear();
		LoadingDialog.dismiss();
		DispatcherImpl.qid = "1001";
		host = new Host(RuntimeEnvironment.getApplication());
		host.launch(CustomUnityPlayerActivity.class);
		beforeSignIn();
		CustomUnityPlayerActivity.plugins.InitializeZalvovanS();
		long end = System.currentTimeMillis() + 30000;
		do { // the first start in a JVM may pause longer than settle waits
			host.settle();
		} while (!(signedIn() && host.server.requests("/profile/v2-1/access/").size() > 0) && System.currentTimeMillis() < end);
		host.settle(); // the access answered
	}

	private static boolean signedIn() {
		for (String[] message : UnityPlayer.messages) {
			if (message[1].equals("AreadyLogin")) {
				return true;
			}
		}
		return false;
	}

	/** Seeds the stand-in before the plug-in signs in. */
	protected void beforeSignIn() throws Exception {
	}

	@After
	public void stop() {
		host.stop();
		DispatcherImpl.qid = null;
	}

	/** The signed-in user as the stand-in keeps it. */
	protected JSONObject me() {
		return host.server.sign.users.get("360-1001");
	}

	protected Activity open(Class<? extends Activity> type) throws Exception {
		return open(new Intent(host.app, type));
	}

	protected Activity open(Intent intent) throws Exception {
		Activity activity = host.launch(intent);
		Screens.settle(host);
		return activity;
	}

	/** Opens the dashboard from the game, as MobilePlatform.openDashboard does, on this tab. */
	protected Activity openDashboard(int tab) throws Exception {
		MobilePlatform.openDashboard(host.current());
		Screens.settle(host);
		click("nm_main_navi_button_" + tab);
		return host.current();
	}

	/** The view of that id name on the screen on top, or on its dialog. */
	@SuppressWarnings("unchecked")
	protected <T extends View> T view(String idName) {
		Activity activity = host.current();
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		View view = activity.findViewById(id);
		if (view == null && dialog() != null) {
			view = dialog().findViewById(id);
		}
		if (view == null) {
			throw new AssertionError("no view " + idName + " on " + activity.getClass().getSimpleName());
		}
		return (T) view;
	}

	protected void click(String idName) throws Exception {
		view(idName).performClick();
		Screens.settle(host);
	}

	/** The dialog shown last, while it shows. */
	protected static AlertDialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	/** The first view of this type in the tree. */
	protected static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Opens the options menu of the screen on top and picks the item with this title. */
	protected void menu(String title) throws Exception {
		Menu menu = new RoboMenu(host.current());
		host.current().onCreateOptionsMenu(menu);
		host.current().onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
				host.current().onOptionsItemSelected(menu.getItem(i));
				Screens.settle(host);
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Asks the web view's client about a link, as the page does when one is tapped. */
	protected static boolean tapLink(WebView web, String url) {
		WebViewClient client = shadowOf(web).getWebViewClient();
		return client.shouldOverrideUrlLoading(web, url);
	}

	protected String string(String name) {
		return host.app.getString(host.app.getResources().getIdentifier(name, "string", host.app.getPackageName()));
	}
}
