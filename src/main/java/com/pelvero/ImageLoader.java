package com.pelvero;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows an installed theme package's preview, its theme_screenshot drawable. The image is read off
 * the main thread and kept in a cache by package name.
 */
public class ImageLoader {
	final Context context;
	final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void DisplayImage(final String packageName, final ImageView imageView) {
		// a recycled view shows only the package it was last asked for
		imageView.setTag(packageName);
		Bitmap bmp = cache.get(packageName);
		// Set even when null, so a recycled view drops its old preview while the new one loads.
		imageView.setImageBitmap(bmp);
		if (bmp != null) {
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(packageName);
				// A failed load is not cached, so the next call tries again.
				if (loaded == null) {
					return;
				}
				// The cache is synchronized because worker threads write to it while the main
				// thread reads.
				cache.put(packageName, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been reused for another package during the load, so
						// the image is applied only if the tag still matches.
						if (packageName.equals(imageView.getTag())) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	Bitmap load(String packageName) {
		try {
			Resources res = context.getPackageManager().getResourcesForApplication(packageName);
			int id = res.getIdentifier("theme_screenshot", "drawable", packageName);
			// Any failure returns null: the package is gone, there is no such drawable, or it is
			// not a bitmap.
			return ((BitmapDrawable) res.getDrawable(id)).getBitmap();
		} catch (Exception e) {
			return null;
		}
	}
}
