package net.zalvovan.m.banner;

import android.app.Activity;
import android.graphics.Color;
import android.widget.RelativeLayout;

import java.util.Map;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.banner.NMBanner;

/**
 * The advertising banner of the application: one NMBanner at a time, placed in the layout given to
 * create, which loads the banner list from the GMC2 setting banner_url and shows one of its
 * images. The settings apply to that one banner.
 */
public class Banner {
	public enum BannerLocation {
		TOP_LANDSCAPE, TOP_PORTRAIT, BOTTOM_LANDSCAPE, BOTTOM_PORTRAIT
	}

	public enum BannerDefaultImage {
		BLACK, WHITE
	}

	/** The failure code of a banner that could not load its list. */
	private static final int FAIL = 65537;

	private static Activity activity;
	private static RelativeLayout layout;
	private static String gameCode;
	private static String bannerUrl;
	private static BannerLocation location = BannerLocation.TOP_LANDSCAPE;
	private static BannerDefaultImage defaultImage = BannerDefaultImage.BLACK;
	private static int upButtonResource = 0;
	private static int downButtonResource = 0;
	private static int backgroundResource = 0;
	private static NMBanner banner;

	/**
	 * Places the banner in the layout and loads it. The listener is called on the UI thread after
	 * this method has returned. cn and the "0" its caller passes do not change the banner list,
	 * which is asked by game code only.
	 */
	public static void create(final Activity activity, BannerLocation location, RelativeLayout layout, String gameCode, String option,
			String cn, SettingConfig config, final BannerCreateListener listener) {
		Banner.activity = activity;
		Banner.layout = layout;
		Banner.gameCode = gameCode;
		Banner.location = location;
		bannerUrl = DataManager.loadGMC2(activity).get("banner_url");
		place();
		final NMBanner created = banner;
		if (bannerUrl != null) {
			load(created, listener);
			return;
		}
		boolean asked = new GMC2Controller().getGMC2(activity, config, new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> gmc2) {
				bannerUrl = result.isSuccess() ? gmc2.get("banner_url") : null;
				load(created, listener);
			}
		});
		if (!asked) {
			load(created, listener);
		}
	}

	/** Moves the banner; a change between landscape and portrait loads the matching image. */
	public static void setBannerLocation(BannerLocation location) {
		if (Banner.location == location) {
			return;
		}
		Banner.location = location;
		if (banner != null) {
			place();
			load(banner, null);
		}
	}

	public static void setBannerDefaultImage(BannerDefaultImage defaultImage) {
		Banner.defaultImage = defaultImage;
	}

	/** The bookmark image of a bottom banner, whose bookmark sits above it. */
	public static void setBannerUpButtonResource(int resourceId) {
		upButtonResource = resourceId;
	}

	/** The bookmark image of a top banner, whose bookmark sits below it. */
	public static void setBannerDownButtonResource(int resourceId) {
		downButtonResource = resourceId;
	}

	public static void setBannerBackgroundResource(int resourceId) {
		backgroundResource = resourceId;
		if (banner != null) {
			banner.setBackgroundResource(resourceId);
		}
	}

	public static void showBanner() {
		if (banner != null) {
			banner.setBannerVisible(true);
		}
	}

	public static void closeBanner() {
		if (banner != null) {
			banner.setBannerVisible(false);
		}
	}

	/** Replaces the banner view in the layout by a new one for the current location. */
	private static void place() {
		boolean top = location == BannerLocation.TOP_LANDSCAPE || location == BannerLocation.TOP_PORTRAIT;
		boolean landscape = location == BannerLocation.TOP_LANDSCAPE || location == BannerLocation.BOTTOM_LANDSCAPE;
		if (banner != null && banner.getParent() != null) {
			((RelativeLayout) banner.getParent()).removeView(banner);
		}
		banner = new NMBanner(activity, gameCode);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(banner, params);
		banner.setBannerType(landscape ? NMBanner.NMBANNER_HORIZONTAL_PART : NMBanner.NMBANNER_VERTICAL_PART);
		banner.setBookmarkButtonType(top ? NMBanner.NMBOOKMARK_BELOW_RIGHT : NMBanner.NMBOOKMARK_ABOVE_RIGHT);
		int bookmark = top ? downButtonResource : upButtonResource;
		if (bookmark != 0) {
			banner.setBookmarkButtonImage(activity.getResources().getDrawable(bookmark));
		}
		if (backgroundResource != 0) {
			banner.setBackgroundResource(backgroundResource);
		}
		// The image view is the banner's first child; its colour shows until the image is there.
		banner.getChildAt(0).setBackgroundColor(defaultImage == BannerDefaultImage.WHITE ? Color.WHITE : Color.BLACK);
	}

	/** Loads the banner list and image off the UI thread, then reports on the UI thread. */
	private static void load(final NMBanner target, final BannerCreateListener listener) {
		final String url = bannerUrl;
		final Activity host = activity;
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean loaded = false;
				if (url != null) {
					target.setBannerUrl(url);
					try {
						loaded = target.loadBanner();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (listener == null) {
					return;
				}
				final Result result = loaded ? new Result(Result.SUCCESS, "success") : new Result(FAIL, "fail to load banner");
				host.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onCreate(result);
					}
				});
			}
		}).start();
	}
}
