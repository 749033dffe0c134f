package net.zalvovan.m.platform.api;

/**
 * An advertising banner made by MobilePlatform.createBanner.
 */
public interface Banner {
	public enum Type {
		TOP_LANDSCAPE, TOP_PORTRAIT, BOTTOM_LANDSCAPE, BOTTOM_PORTRAIT
	}

	/** The image shown while no banner image is loaded. */
	public enum DefaultImage {
		BLACK, WHITE
	}

	void setType(Type type);

	void setDefaultImage(DefaultImage defaultImage);

	void setBookmarkImage(int showImageResourceId, int hiddenImageResourceId);

	void setBackgroundImage(int resourceId);

	void show();

	void close();
}
