package net.zalvovan.m.push.impl.storage;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The file on external storage that every app with this push library on the device shares: the
 * package that owns the polling service, its push URL and the library version. It never throws;
 * a file that can't be read or written reads as empty.
 */
public class SDCardCommonFileStorage {
	private static final String KEY_PACKAGE_NAME = "packageName";
	private static final String KEY_PUSH_URL = "pushUrl";
	private static final String KEY_VERSION = "version";

	private final File file = new File(Environment.getExternalStorageDirectory(), ".zalvovan/push.properties");

	public boolean isExistFile() {
		return file.exists();
	}

	public String loadPackageName() {
		return load().getProperty(KEY_PACKAGE_NAME);
	}

	public String loadPushUrl() {
		return load().getProperty(KEY_PUSH_URL);
	}

	public int loadVersion() {
		try {
			return Integer.parseInt(load().getProperty(KEY_VERSION, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void savePackageName(String packageName) {
		save(KEY_PACKAGE_NAME, packageName);
	}

	public void savePushUrl(String pushUrl) {
		save(KEY_PUSH_URL, pushUrl);
	}

	public void saveVersion(int version) {
		save(KEY_VERSION, Integer.toString(version));
	}

	private Properties load() {
		Properties properties = new Properties();
		try {
			InputStream in = new FileInputStream(file);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// no file yet, or not readable: nothing stored
		}
		return properties;
	}

	private void save(String key, String value) {
		Properties properties = load();
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
		try {
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				properties.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
