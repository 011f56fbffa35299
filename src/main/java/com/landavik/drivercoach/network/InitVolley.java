/*
 * Holds one Volley request queue and an image loader backed by an in-memory LRU bitmap cache.
 * App.onCreate calls init. getInstance returns null until then, so NetWorkUtils.work and any image
 * loading depend on that call order.
 */
package com.landavik.drivercoach.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The Volley request queue and an image loader that keeps recent images in memory. Set up by
 * App.onCreate.
 */
public class InitVolley {

	private static InitVolley instance;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	private InitVolley(Context context) {
		requestQueue = Volley.newRequestQueue(context);
		// The cache budget is one eighth of the heap limit in bytes, so a 64 MB maximum gives 8
		// MB. sizeOf counts each bitmap by its byte count, which makes the limit a byte total
		// rather than a number of entries.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {

			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
		// ImageLoader reads and writes decoded bitmaps through this adapter, which forwards both
		// calls to the LRU cache above.
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static void init(Context context) {
		// Each call builds a fresh queue and cache and replaces the previous instance.
		instance = new InitVolley(context);
	}

	public static InitVolley getInstance() {
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
