package net.zalvovan.m.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image off the UI thread and sets it as the background of the view. The view remembers
 * the URL it waits for, so a recycled list row shows only the image asked for last.
 */
public class ImageDownloader {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void download(String url, int round, ImageView imageView) {
		download(url, round, imageView, null);
	}

	/**
	 * @param round corner radius in pixels, 0 for square corners
	 * @param handler gets an empty message once the image is shown, may be null
	 */
	public static void download(final String url, final int round, final ImageView imageView, final Handler handler) {
		if (url == null || imageView == null) {
			return;
		}
		imageView.setTag(url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, round);
				if (bitmap == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(imageView.getTag())) {
							return;
						}
						imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
						if (handler != null) {
							handler.sendEmptyMessage(0);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String url, int round) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap == null || round <= 0) {
				return bitmap;
			}
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), round, round, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, 0, 0, paint);
			return output;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
