/*
 * Runs one Robolectric test that loads the device account, its friends, its phone book and
 * server-side users and board posts, launches CustomUnityPlayerActivity, then reads commands one
 * line at a time from the file named by the start.script property or from standard input. Each
 * line is split into words and run against the activity on top, its latest dialog or its
 * notifications. Any first word that is not a known command becomes a reflective call on
 * UnityPlugins. The host is shared by every command, is settled after each one that succeeds, and
 * is stopped when input ends or on quit.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.DispatcherImpl;
import com.ralnomex.chachachacn.CustomUnityPlayerActivity;
import com.ralnomex.chachachacn.UnityPlugins;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start's session: one Robolectric run that reads and does the commands. Started by Start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Session {
	/**
	 * Set once at the start of run; doCommand and view read it for the rest of the session.
	 */
	private Host host;

	@Test
	public void run() throws Exception {
		// Made before the try, so the finally always has a host to stop.
		host = new Host(RuntimeEnvironment.getApplication());
		try {
			// The 360 account on this device, with friends who play the game (platform users) and a
			// phone book.
			DispatcherImpl.qid = "1001";
			DispatcherImpl.friends.add(new JSONObject().put("qid", "1002").put("nick", "Lin"));
			DispatcherImpl.friends.add(new JSONObject().put("qid", "1003").put("nick", "Wang"));
			host.server.sign.channelUser("360", "1001").put("nickname", "Chacha");
			host.server.sign.channelUser("360", "1002").put("nickname", "Lin").put("mobileNumber", "13800000002");
			host.server.sign.channelUser("360", "1003").put("nickname", "Wang").put("mobileNumber", "13800000003");
			// Lin plays this game and wrote on its board; Wang plays another one and has 1001 as a buddy.
			host.server.community.play("360-1002", "chachacn");
			host.server.community.comment("chachacn", "360-1002", "Who is up for a round?");
			host.server.community.play("360-1003", "pinball");
			host.server.community.addBuddy("360-1003", "360-1001");
			DispatcherImpl.contacts.add(new JSONObject().put("name", "Zhao").put("phone", "13800000001"));
			DispatcherImpl.contacts.add(new JSONObject().put("name", "Lin").put("phone", "13800000002").put("qid", "1002"));
			// Launched only after all the seeding above, so the activity starts with the account
			// and server data already in place.
			host.launch(CustomUnityPlayerActivity.class);
			host.settle();
			System.out.println("ready: CustomUnityPlayerActivity, platform server stand-in at " + host.server.base());

			// Start sets this from its first argument; when it is null, commands come from
			// standard input.
			String script = System.getProperty("start.script");
			BufferedReader in = new BufferedReader(new InputStreamReader(
					script == null ? System.in : new FileInputStream(script), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				line = line.trim();
				// Blank lines and lines starting with # are skipped without being echoed.
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				System.out.println("> " + line);
				try {
					// Only quit returns false, which ends the loop; settling after each command
					// lets posted work and server replies finish before the next line runs.
					if (!doCommand(words(line))) {
						break;
					}
					host.settle();
				} catch (Exception e) {
					// A failing command, including one with too few words, is printed with "!" and
					// the loop goes on to the next line without settling.
					System.out.println("! " + e);
				}
			}
		} finally {
			host.stop();
		}
	}

	/** Splits a line into words; "double quotes" keep spaces, "" is an empty word. */
	static List<String> words(String line) {
		List<String> words = new ArrayList<String>();
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
		while (m.find()) {
			words.add(m.group(1) != null ? m.group(1) : m.group(2));
		}
		return words;
	}

	/**
	 * The list is never empty, because run skips blank lines. The activity is read once here and
	 * used by back, link, texts and png.
	 */
	private boolean doCommand(List<String> w) throws Exception {
		String command = w.get(0);
		Activity activity = host.current();
		switch (command) {
		case "quit":
			return false;
		case "wait":
			host.settle(Long.parseLong(w.get(1)));
			return true;
		case "open":
			// A name with no dot is taken as a dashboard activity: open Foo launches
			// net.zalvovan.m.platform.dashboard.activity.Foo.
			String name = w.get(1).contains(".") ? w.get(1) : "net.zalvovan.m.platform.dashboard.activity." + w.get(1);
			host.launch(new android.content.Intent().setClassName(host.app, name));
			return true;
		case "click":
			view(w.get(1)).performClick();
			return true;
		case "longclick":
			view(w.get(1)).performLongClick();
			return true;
		case "type":
			((TextView) view(w.get(1))).setText(w.size() > 2 ? w.get(2) : "");
			return true;
		case "item":
			AdapterView<?> list = (AdapterView<?>) view(w.get(1));
			int position = Integer.parseInt(w.get(2));
			// The row view is built fresh from the adapter with no recycled view, and the
			// adapter's item id is passed as the click id.
			list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
			return true;
		case "back":
			activity.onBackPressed();
			return true;
		case "menu":
			if (!host.menu(w.get(1))) {
				System.out.println("! no menu item " + w.get(1));
			}
			return true;
		case "longitem":
			AdapterView<?> items = (AdapterView<?>) view(w.get(1));
			int at = Integer.parseInt(w.get(2));
			// Calls the long-click listener directly; a list without one throws, and run reports
			// the error.
			items.getOnItemLongClickListener().onItemLongClick(items, items.getAdapter().getView(at, null, items), at, items.getAdapter().getItemId(at));
			return true;
		case "dialog":
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (w.get(1).matches("\\d+")) { // a choice of a list dialog
				AdapterView<?> choices = ((AlertDialog) dialog).getListView();
				int choice = Integer.parseInt(w.get(1));
				// The position is also passed as the row id.
				choices.performItemClick(choices.getAdapter().getView(choice, null, choices), choice, choice);
				return true;
			}
			// Any word other than ok presses the negative button.
			int which = "ok".equals(w.get(1)) ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE;
			((AlertDialog) dialog).getButton(which).performClick();
			return true;
		case "link": // a link tapped on the page of the screen's web view (pages load nothing here)
			WebView web = Host.first(activity.getWindow().getDecorView(), WebView.class);
			// When no link on the page matches, the URL is loaded as if it had been navigated to.
			if (!Host.tapLink(web, w.get(1))) {
				web.loadUrl(w.get(1));
			}
			return true;
		case "texts":
			texts(activity.getWindow().getDecorView(), "");
			Dialog shown = ShadowDialog.getLatestDialog();
			// The latest dialog can already be dismissed, so its texts are printed only while it
			// shows.
			if (shown != null && shown.isShowing()) {
				System.out.println("dialog:");
				texts(shown.getWindow().getDecorView(), "  ");
			}
			return true;
		case "png":
			View root = activity.getWindow().getDecorView();
			// createBitmap needs both sides to be at least 1; a decor view that has not been laid
			// out measures 0.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(w.get(1));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("saved " + w.get(1) + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
			return true;
		case "push":
			System.out.println(host.push(w.get(1), w.get(2)) ? "queued" : "! no registered device allows push");
			return true;
		case "notifications":
			NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
			// Each notification prints its title, its text and the activity class its tap intent
			// would start.
			for (Notification n : shadowOf(manager).getAllNotifications()) {
				System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
						+ n.extras.getCharSequence(Notification.EXTRA_TEXT) + " -> "
						+ shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
			}
			return true;
		default:
			// For example, foo 3 x calls the UnityPlugins method foo that takes two arguments.
			callPlugin(command, w.subList(1, w.size()));
			return true;
		}
	}

	/** Calls the UnityPlugins method of that name and argument count, as Unity would. */
	private void callPlugin(String name, List<String> args) throws Exception {
		// The first declared method with the same name and argument count wins; getDeclaredMethods
		// returns them in no fixed order, so overloads of equal count are not told apart.
		for (Method method : UnityPlugins.class.getDeclaredMethods()) {
			if (!method.getName().equals(name) || method.getParameterCount() != args.size()) {
				continue;
			}
			Object[] values = new Object[args.size()];
			Class<?>[] types = method.getParameterTypes();
			for (int i = 0; i < values.length; i++) {
				String arg = args.get(i);
				Class<?> t = types[i];
				// Primitive parameters are parsed from the word, so 0.5 becomes a Float for a
				// float; Boolean.valueOf gives false for any text except true in any case. Other
				// parameter types get the raw string.
				values[i] = t == int.class ? Integer.valueOf(arg) : t == long.class ? Long.valueOf(arg)
						: t == float.class ? Float.valueOf(arg) : t == double.class ? Double.valueOf(arg)
						: t == boolean.class ? Boolean.valueOf(arg) : arg;
			}
			method.setAccessible(true);
			// Instance methods run on the plugin object the activity holds.
			Object target = Modifier.isStatic(method.getModifiers()) ? null : CustomUnityPlayerActivity.plugins;
			Object result = method.invoke(target, values);
			// A null result prints as "<- null"; void methods print nothing.
			if (method.getReturnType() != void.class) {
				System.out.println("<- " + result);
			}
			return;
		}
		System.out.println("! no UnityPlugins method " + name + " with " + args.size() + " arguments");
	}

	private View view(String idName) {
		// The word dialog stands for the first EditText in the latest dialog, since that box has
		// no id to look up.
		if (idName.equals("dialog")) { // the text box of the dialog on screen, made without an id
			return Host.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
		}
		return host.view(idName);
	}

	private void texts(View view, String indent) {
		// Checked before visibility, so even a hidden web view reports its last loaded URL.
		if (view instanceof WebView) { // shown once its page has loaded
			System.out.println(indent + "page: " + shadowOf((WebView) view).getLastLoadedUrl());
		}
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Text views with empty text print nothing; a hidden view's children are never visited.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String id = "";
			try {
				// An id made in code has no resource entry name, and the lookup throws; the text
				// is then printed with no id prefix.
				id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
			} catch (RuntimeException noName) {
				// an id made in code, not from resources
			}
			System.out.println(indent + id + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), indent);
			}
		}
	}
}
