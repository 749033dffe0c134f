package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo.gamecenter.sdk.plugin.DispatcherImpl;
import com.unity3d.player.UnityPlayer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.PlatformServer;
import testsupport.StandIn;

/**
 * Does the host's part under Robolectric, as Android and the game engine would: starts the
 * platform server stand-in, gives the device a phone book, grants the permissions a user would grant, launches the activities
 * and runs the services the code starts, delivers activity results, and runs the main looper while
 * background work answers. It also finds what a user taps: views by id name, menu items, links.
 */
public class Host {
	public final Application app;
	public final PlatformServer server;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();

	public Host(Application app) throws Exception {
		this.app = app;
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.POST_NOTIFICATIONS);
		server = StandIn.start(app);
		// The GMC2 cache's preference object is static: settings of an earlier run in this JVM
		// would name an earlier server.
		net.zalvovan.m.gmc2.DataManager.saveGMC2(app, "");
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
	}

	/** The device's phone book as its contacts provider answers: the 360 SDK stand-in's contacts (name, phone). */
	public static class PhoneBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (JSONObject contact : DispatcherImpl.contacts) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < row.length; i++) {
					row[i] = projection[i].equals(Phone.NUMBER) ? contact.optString("phone")
							: projection[i].equals(Phone.DISPLAY_NAME) ? contact.optString("name") : null;
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** The activity on top, or null. */
	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The view of that id name on the activity on top, or on the dialog it shows. */
	@SuppressWarnings("unchecked")
	public <T extends View> T view(String idName) {
		Activity activity = current();
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		View view = id == 0 ? null : activity.findViewById(id);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (view == null && dialog != null && dialog.isShowing() && id != 0) {
			view = dialog.findViewById(id);
		}
		if (view == null) {
			throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
		}
		return (T) view;
	}

	/** The first view of this type in the tree, or null. */
	public static <T extends View> T first(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = first(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Opens the options menu of the activity on top as a user does (made and prepared) and picks the
	 * item with this title; false when it has none.
	 */
	public boolean menu(String title) {
		Activity activity = current();
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
				activity.onOptionsItemSelected(menu.getItem(i));
				return true;
			}
		}
		return false;
	}

	/** Asks the web view's client about a link, as the page does when one is tapped; true when the client takes it. */
	public static boolean tapLink(WebView web, String url) {
		WebViewClient client = shadowOf(web).getWebViewClient();
		return client != null && client.shouldOverrideUrlLoading(web, url);
	}

	@SuppressWarnings("unchecked")
	public Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause();
		}
		stack.add(controller);
		controller.setup();
		return controller.get();
	}

	public Activity launch(Class<? extends Activity> type) throws Exception {
		return launch(new Intent(app, type));
	}

	/**
	 * Queues a push message with this title and alert for every device of this app that the push
	 * server stand-in knows, then waits (at most 60 s) until a notification is posted. Returns
	 * whether a device took it.
	 */
	public boolean push(String title, String alert) throws Exception {
		String senderId = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
				.metaData.getString("net.zalvovan.m.push.id");
		JSONObject payload = new JSONObject().put("title", title == null ? null : URLEncoder.encode(title, "UTF-8"))
				.put("alert", URLEncoder.encode(alert, "UTF-8"));
		boolean queued = false;
		for (String device : new ArrayList<String>(server.push.devices.keySet())) {
			String[] codeAndKey = device.split(" ");
			queued |= server.push.send(codeAndKey[0], codeAndKey[1], senderId, payload);
		}
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		int before = shadowOf(manager).getAllNotifications().size();
		long end = System.currentTimeMillis() + 60000;
		while (queued && shadowOf(manager).getAllNotifications().size() == before && System.currentTimeMillis() < end) {
			step();
			Thread.sleep(10);
		}
		return queued;
	}

	public void stop() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			stack.get(i).pause().stop().destroy();
		}
		stack.clear();
		for (ServiceController<? extends Service> service : services) {
			service.destroy(); // stops the push poller of this run
		}
		services.clear();
		server.stop();
	}

	/**
	 * Runs the main looper, launches started activities, runs started services and closes finished
	 * activities until nothing has changed for quietMillis (at most 20 s).
	 */
	public void settle(long quietMillis) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		long quietSince = System.currentTimeMillis();
		int seen = state();
		while (System.currentTimeMillis() < end) {
			boolean worked = step();
			int now = state();
			if (worked || now != seen) {
				seen = now;
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince >= quietMillis) {
				return;
			}
			Thread.sleep(10);
		}
	}

	public void settle() throws Exception {
		settle(300);
	}

	private int state() {
		return UnityPlayer.messages.size() * 31 + server.requests("/").size();
	}

	private boolean step() throws Exception {
		boolean worked = false;
		if (!shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).idle();
			worked = true;
		}
		Intent started;
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			if (started.getComponent() == null) {
				continue; // an implicit intent (home screen, browser): nothing here answers it
			}
			launch(started);
			worked = true;
		}
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
			services.add(Robolectric.buildService(type, started).create().startCommand(0, 1));
			worked = true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			if (activity.isFinishing()) {
				ActivityController<? extends Activity> finished = stack.remove(i);
				ShadowActivity shadow = shadowOf(activity);
				finished.pause().stop().destroy();
				if (i > 0 && i == stack.size()) {
					Activity below = stack.get(i - 1).get();
					try {
						shadowOf(below).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
					} catch (RuntimeException notForResult) {
						// started with startActivity: no result goes back
					}
					stack.get(i - 1).resume();
				}
				worked = true;
			}
		}
		return worked;
	}
}
