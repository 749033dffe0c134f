/*
 * Abstract base declaring every platform operation, plus a static registry that picks and creates
 * the one concrete manager behind them. register() maps the key "manager" to a class name, and
 * getInstance() loads that class by name and asks getInstance(Class) for its cached object,
 * creating it once through its no-argument constructor. Both static maps live as long as the class
 * is loaded, so one manager object serves all callers. register() has to run before getInstance(),
 * or getInstance() finds no name and returns null.
 */
package net.zalvovan.m.platform.api.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.AccessListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;
import net.zalvovan.m.platform.api.listener.ExecuteListener;
import net.zalvovan.m.platform.api.listener.GetPushNotificationListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.ModifyEmailListener;
import net.zalvovan.m.platform.api.listener.ModifyPasswordListener;
import net.zalvovan.m.platform.api.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.platform.api.listener.PostCommentListener;
import net.zalvovan.m.platform.api.listener.SendTalkListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.SignUpListener;
import net.zalvovan.m.platform.api.listener.UserListListener;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.listener.WithdrawListener;

/**
 * 각 매니저별 구체화된 클래스들이 각 API 메소드를 구현한다.
 * 
 */
public abstract class AbstractManager {

	/**
	 * One cached object per concrete class; a concurrent map lets the unlocked get calls in
	 * getInstance(Class) read while another thread inside the synchronized block puts a new entry.
	 */
	private final static Map<Class<? extends AbstractManager>, AbstractManager> instances = new ConcurrentHashMap<Class<? extends AbstractManager>, AbstractManager>();

	/**
	 * Registry key to fully qualified class name; only the first name registered for a key is
	 * kept.
	 */
	private final static Map<String, String> classNames = new HashMap<String, String>();

	/**
	 * Double-checked creation: the outer check skips the lock once an object exists, and the inner
	 * check under the lock stops two racing threads from both constructing one. A single lock
	 * covers all classes.
	 */
	public static AbstractManager getInstance(final Class<? extends AbstractManager> clazz) throws InstantiationException, IllegalAccessException {
		if (instances.get(clazz) == null) {
			synchronized (instances) {
				if (instances.get(clazz) == null) {
					// Needs an accessible no-argument constructor, otherwise
					// InstantiationException or IllegalAccessException reaches the caller; a named
					// class that is not an AbstractManager fails here with ClassCastException.
					final AbstractManager instance = clazz.newInstance();
					instances.put(clazz, instance);
				}
			}
		}
		// Read back from the map so a thread that lost the race gets the object stored by the
		// winner.
		return instances.get(clazz);
	}

	/**
	 * First registration wins: register("manager", "A") followed by register("manager", "B")
	 * leaves "A". Package-private, so only code in this package can add other keys.
	 */
	static void register(final String key, final String className) {
		if (classNames.get(key) == null) {
			synchronized (classNames) {
				if (classNames.get(key) == null) {
					classNames.put(key, className);
				}
			}
		}
	}

	/**
	 * Registers the default manager class; once a name is stored under "manager", repeated calls
	 * change nothing.
	 */
	public static void register() {
		register("manager", "net.zalvovan.m.platform.manager.Manager");
	}

	/**
	 * 등록된 매니저 클래스 이름으로 인스턴스를 얻는다. 등록되지 않았거나 생성에 실패하면 null을 반환한다.
	 */
	@SuppressWarnings("unchecked")
	public static AbstractManager getInstance() {
		// A null name means register() has not run yet; the method then returns null without
		// loading anything.
		String className = classNames.get("manager");
		Class<? extends AbstractManager> clazz;
		AbstractManager instance = null;
		if (className != null) {
			try {
				clazz = (Class<? extends AbstractManager>) Class.forName(className);
				instance = AbstractManager.getInstance(clazz);
			} catch (ClassNotFoundException e) {
				// Each checked failure is printed and swallowed, leaving instance null, so callers
				// have to test the result for null.
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	/**
	 * Two initialize forms: configuration read from an XML resource ID, or passed in as a ready
	 * map.
	 */
	public abstract void initialize(Activity context, int resId, InitializeListener listener) throws ZalvovanException;
	
	public abstract void initialize(Activity context, Map<String, Object> conf, InitializeListener listener) throws ZalvovanException;
	
	public abstract void destroy(Context context);

	/**
	 * Called with the host activity's onActivityResult arguments unchanged.
	 */
	public abstract void onActivityResult(Activity activity, final int requestCode, final int resultCode, final Intent data);

	public abstract void activateSession();

	public abstract void deactivateSession();

	@Deprecated
	public abstract void openDashboard(Activity context) throws ZalvovanException;

	@Deprecated
	public abstract void openDashboard(Activity activity, final MobilePlatform.DashboardType type) throws ZalvovanException;

	@Deprecated
	public abstract void openDashboard(Activity activity, final MobilePlatform.DashboardType type, final Map<String, String> params) throws ZalvovanException;

	public abstract boolean isSigned(Activity activity);

	public abstract void persistedSignIn(Activity context, SignInListener listener) throws ZalvovanException;

	public abstract void signIn(Activity activity, SignInListener listener) throws ZalvovanException;
	
	public abstract void signIn(String channelCode, Activity activity, SignInListener listener) throws ZalvovanException;

	public abstract void signOut(Activity activity, SignOutListener listener) throws ZalvovanException;

	public abstract void signUp(Activity activity, SignUpListener listener) throws ZalvovanException;

	public abstract void withdraw(Activity activity, WithdrawListener listener) throws ZalvovanException;

	public abstract void modifyEmail(Activity activity, ModifyEmailListener listener) throws ZalvovanException;

	public abstract void modifyPassword(Activity activity, ModifyPasswordListener listener) throws ZalvovanException;

	public abstract void modifyPhoneNumber(Activity activity, ModifyPhoneNumberListener listener) throws ZalvovanException;

	public abstract void showPolicy(Activity activity) throws ZalvovanException;

	public abstract void showStipulation(Activity activity) throws ZalvovanException;

	/**
	 * Returns its Banner directly and, unlike most operations here, declares no ZalvovanException.
	 */
	public abstract Banner createBanner(Activity activity, RelativeLayout body, CreateBannerListener listener);

	public abstract void getPushNotification(Context context, GetPushNotificationListener listener) throws ZalvovanException;

	public abstract void enablePushNotification(Context context, boolean enable, EnablePushNotificationListener listener) throws ZalvovanException;

	public abstract void access(Activity activity, AccessListener listener) throws ZalvovanException;

	public abstract void getUser(UserListener listener) throws ZalvovanException;
	
	public abstract void getUserList(List<String> cnInfo, UserListListener listener) throws ZalvovanException;

	public abstract void addBuddyFromContact(Activity activity, AddBuddyFromContactListener listener) throws ZalvovanException;

	public abstract void getBuddyList(BuddyListListener listener) throws ZalvovanException;

	/**
	 * The listener comes before extraInfo, the same order MobilePlatform.sendTalk passes them in.
	 */
	public abstract void sendTalk(String cn, String message, SendTalkListener listener, Object extraInfo) throws ZalvovanException;

	public abstract void postComment(String comment, Bitmap thumbnail, PostCommentListener listener) throws ZalvovanException;

	public abstract void execute(final Activity activity, final String channel, final MobilePlatform.FunctionCode functionType, final Bundle params,
			final ExecuteListener listener) throws ZalvovanException;
	
}
