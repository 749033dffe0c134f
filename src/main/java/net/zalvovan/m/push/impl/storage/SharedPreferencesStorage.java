/*
 * Keeps two push-registration values, a first-registration flag and a registration id, in a
 * private SharedPreferences file whose name joins the config's service and zone, so each service
 * and zone pair has its own values. Each save commits at once.
 */
package net.zalvovan.m.push.impl.storage;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalvovan.m.gmc2.SettingConfig;

/**
 * This app's push registration state, kept per service and zone of the settings.
 */
public class SharedPreferencesStorage {
	private static final String KEY_FIRST_REGISTRATION = "isFirstPushRegistration";
	private static final String KEY_REGISTRATION_ID = "registrationId";

	private final SharedPreferences preference;

	public SharedPreferencesStorage(Context context, SettingConfig config) {
		preference = context.getSharedPreferences("ZalvovanPush_" + config.service + "_" + config.zone, Context.MODE_PRIVATE);
	}

	public boolean isFirstPushRegistration() {
		// Reads true until saveIsFirstPushRegistration has stored a value.
		return preference.getBoolean(KEY_FIRST_REGISTRATION, true);
	}

	public void saveIsFirstPushRegistration(boolean first) {
		preference.edit().putBoolean(KEY_FIRST_REGISTRATION, first).commit();
	}

	public void saveRegistrationId(String registrationId) {
		preference.edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
	}
}
