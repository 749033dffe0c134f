/*
 * Loads images from the app's assets as drawables, choosing an asset folder from a density
 * constant and scaling the result to the screen density. Plain images become BitmapDrawables, and
 * nine-patch images are built from a chunk array the caller supplies. Both loaders return null
 * when the asset cannot be opened.
 */
package net.zalvovan.m.platform.uilib.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

public class DrawableUtility {

	public static final int LDPI = DisplayMetrics.DENSITY_LOW;
	public static final int MDPI = DisplayMetrics.DENSITY_MEDIUM;
	public static final int HDPI = DisplayMetrics.DENSITY_HIGH;
	public static final int XHDPI = DisplayMetrics.DENSITY_XHIGH;
	
	public static Drawable getDrawable(Activity act, String fileName, int dpi) {
		BitmapDrawable drawable;
		try (InputStream in = act.getResources().getAssets()
				.open(_getFileRoot(dpi) + fileName)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			
			// Tagging the bitmap with its source density and setting the screen as target makes
			// the drawable scale, e.g. an MDPI (160) image is drawn at double size on a 320 dpi
			// screen.
			bitmap.setDensity(dpi);
			drawable = new BitmapDrawable(bitmap);
			drawable.setTargetDensity(act.getResources().getDisplayMetrics().densityDpi);
			drawable.setDither(true);
		} catch (IOException e) {
			drawable = null;
		}
		
		return drawable;
	}

	// 9patch
	public static NinePatchDrawable getNinePatchDrawable(Activity act, String fileName, byte[] chunk, int dpi) {
		NinePatchDrawable drawable;
		try (InputStream in = act.getResources().getAssets()
				.open(_getFileRoot(dpi) + fileName)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// The nine-patch bitmap carries no density; the chunk is cloned so the drawable never
			// shares the caller's array, and padding is fixed at 18 left and right, 10 top and
			// bottom.
			bitmap.setDensity(Bitmap.DENSITY_NONE);
			
			drawable = new NinePatchDrawable(act.getResources(), bitmap, chunk.clone(), new Rect(18,10,18,10), "");
			drawable.setTargetDensity(act.getResources().getDisplayMetrics());
			drawable.setDither(true);
		} catch (IOException e) {
			drawable = null;
		}
		
		return drawable;
	}

	private static String _getFileRoot(int dpi) {
		String path = "drawable/";
		// Any dpi other than the four constants falls back to the plain drawable/ folder.
		switch(dpi) {
			case LDPI:
				path = "drawable-ldpi/";
				break;
			case MDPI:
				path = "drawable-mdpi/";
				break;
			case HDPI:
				path = "drawable-hdpi/";
				break;
			case XHDPI:
				path = "drawable-xhdpi/";
				break;
		}
		
		return path;
	}
}
