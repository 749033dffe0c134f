package testsupport;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.DispatcherImpl;
import com.ralnomex.chachachacn.CustomUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.dashboard.util.LoadingDialog;
import net.zalvovan.m.platform.manager.Manager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.Host;

/**
 * Screens as a user sees them: the game started and the platform initialized through UnityPlugins
 * (signed in as 360 account 1001, cn 360-1001, access done), views found by id name, the texts on
 * screen, taps that let the answers come in.
 */
public final class Screens {
	public static final String ME = "360-1001";

	private Screens() {
	}

	/** Starts the game with the platform ready; the signed-in user has this nickname. */
	public static Host start(String nickname) throws Exception {
		UnityPlayer.messages.clear();
		DispatcherImpl.friends.clear();
		DispatcherImpl.contacts.clear();
		DispatcherImpl.qid = "1001";
		LoadingDialog.dismiss(); // a spinner left by an earlier test would swallow taps
		Host host = new Host(RuntimeEnvironment.getApplication());
		host.server.sign.channelUser("360", "1001").put("nickname", nickname);
		host.launch(CustomUnityPlayerActivity.class);
		CustomUnityPlayerActivity.plugins.InitializeZalvovanS();
		long end = System.currentTimeMillis() + 20000;
		do {
			host.settle();
		} while (Manager.getState() != Manager.State.AccessComplete && System.currentTimeMillis() < end);
		return host;
	}

	/** Lets what follows a tap come in: until all is quiet and no loading spinner is up. */
	public static void settle(Host host) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		do {
			host.settle();
		} while (LoadingDialog.isProgressShowing() && System.currentTimeMillis() < end);
	}

	/** Another platform user (360 account qid) with this nickname; returns the cn. */
	public static String user(Host host, String qid, String nickname) throws Exception {
		return host.server.sign.channelUser("360", qid).put("nickname", nickname).getString("cn");
	}

	public static View view(Activity activity, String idName) {
		return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
	}

	public static String text(Activity activity, String idName) {
		return ((TextView) view(activity, idName)).getText().toString();
	}

	/** Taps the view on the top activity and waits for what follows. */
	public static void click(Host host, String idName) throws Exception {
		view(host.current(), idName).performClick();
		settle(host);
	}

	/** Long-presses a row of the list (its position among the list's rows). */
	public static void longPress(Host host, String listId, int position) throws Exception {
		AdapterView<?> list = (AdapterView<?>) view(host.current(), listId);
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		settle(host);
	}

	/** Chooses an entry of the list dialog on screen, or its positive button (-1). */
	public static void choose(Host host, int which) throws Exception {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (which < 0) {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		} else {
			dialog.getListView().performItemClick(null, which, which);
		}
		settle(host);
	}

	/** The texts of the shown text views under the view, in order. */
	public static List<String> texts(View view) {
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

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}
}
