package testsupport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.DispatcherImpl;
import com.ralnomex.chachachacn.CustomUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.MyProfileActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.Host;

/**
 * The plug-in started and signed in (360 account 1001, platform user ME, access done) against the
 * platform server stand-in, as InitializeZalvovanS leaves it, and its screens as a user sees them:
 * views found by id name, the texts on screen, taps that let the answers come in.
 */
public abstract class SignedIn {
	protected static final String ME = "360-1001";
	protected Host host;

	/** A new host and platform server stand-in, the 360 account 1001 on the device, nothing left of an earlier test. */
	protected void startHost() throws Exception {
		UnityPlayer.messages.clear();
		DispatcherImpl.friends.clear();
		DispatcherImpl.contacts.clear();
		DispatcherImpl.qid = "1001";
		LoadingDialog.dismiss(); // a spinner left by an earlier test would swallow taps
		host = new Host(RuntimeEnvironment.getApplication());
	}

	@Before
	public void signIn() throws Exception {
		startHost();
		host.launch(CustomUnityPlayerActivity.class);
		beforeSignIn();
		CustomUnityPlayerActivity.plugins.InitializeZalvovanS();
		long end = System.currentTimeMillis() + 30000;
		do { // until the access is answered, or sends a user with no profile to the setup page (a JVM's first start is slow)
			host.settle();
		} while (!(host.server.requests("/profile/v2-1/access/").size() > 0 && (Manager.getState() == Manager.State.AccessComplete
				|| host.current() instanceof MyProfileActivity)) && System.currentTimeMillis() < end);
		host.settle();
	}

	/** Seeds the stand-in before the plug-in signs in. */
	protected void beforeSignIn() throws Exception {
	}

	@After
	public void stop() {
		host.stop();
		DispatcherImpl.qid = null;
		DispatcherImpl.contacts.clear();
	}

	/** The signed-in user as the stand-in keeps it. */
	protected JSONObject me() {
		return host.server.sign.users.get(ME);
	}

	/** A platform user (360 account qid) with this nickname; returns the cn. */
	protected String user(String qid, String nickname) throws Exception {
		return host.server.sign.channelUser("360", qid).put("nickname", nickname).getString("cn");
	}

	/** Lets what follows a tap come in: until all is quiet and no loading spinner is up. */
	protected void settle() throws Exception {
		long end = System.currentTimeMillis() + 15000;
		do {
			host.settle();
		} while (LoadingDialog.isProgressShowing() && System.currentTimeMillis() < end);
	}

	protected Activity open(Class<? extends Activity> type) throws Exception {
		return open(new Intent(host.app, type));
	}

	protected Activity open(Intent intent) throws Exception {
		Activity activity = host.launch(intent);
		settle();
		return activity;
	}

	/** Opens the dashboard from the game, as MobilePlatform.openDashboard does, on this tab. */
	protected Activity openDashboard(int tab) throws Exception {
		MobilePlatform.openDashboard(host.current());
		settle();
		click("nm_main_navi_button_" + tab);
		return host.current();
	}

	/** The view of that id name on the screen on top, or on its dialog. */
	protected <T extends View> T view(String idName) {
		return host.view(idName);
	}

	protected String text(String idName) {
		return ((TextView) view(idName)).getText().toString();
	}

	/** Taps the view on the screen on top and waits for what follows. */
	protected void click(String idName) throws Exception {
		view(idName).performClick();
		settle();
	}

	/** Long-presses a row of the list (its position among the list's rows). */
	protected void longPress(String listId, int position) throws Exception {
		AdapterView<?> list = view(listId);
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		settle();
	}

	/** The dialog shown last, while it shows. */
	protected static AlertDialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	/** Chooses an entry of the list dialog on screen, or its positive button (-1). */
	protected void choose(int which) throws Exception {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (which < 0) {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		} else {
			dialog.getListView().performItemClick(null, which, which);
		}
		settle();
	}

	/** Taps the view, types into the text box of the dialog it opens and confirms; returns the box. */
	protected EditText edit(String idName, String text) throws Exception {
		click(idName);
		EditText box = Host.first(dialog().getWindow().getDecorView(), EditText.class);
		box.setText(text);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle();
		return box;
	}

	/** Opens the options menu of the screen on top and picks the item with this title. */
	protected void menu(String title) throws Exception {
		if (!host.menu(title)) {
			throw new AssertionError("no menu item " + title);
		}
		settle();
	}

	protected String string(String name) {
		return host.app.getString(host.app.getResources().getIdentifier(name, "string", host.app.getPackageName()));
	}

	/** The texts of the shown text views under the view, in order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
