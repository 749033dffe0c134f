package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import standin.PlatformServer;

/** Starts the platform server stand-in and points the app's GMC2 setting at it. */
public final class StandIn {
	private StandIn() {
	}

	public static PlatformServer start(Context context) throws Exception {
		PlatformServer server = new PlatformServer();
		ApplicationInfo info = shadowOf(context.getPackageManager())
				.getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
		if (info.metaData == null) {
			info.metaData = new Bundle();
		}
		// GMC2Controller asks "http://mobileapi" + domain + "/commonCs/getKey".
		info.metaData.putString("net.zalvovan.m.gmc2.domain", "@" + server.address());
		return server;
	}
}
