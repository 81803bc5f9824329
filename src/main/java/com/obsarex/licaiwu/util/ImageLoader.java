/*
 * Loads remote images in the background and keeps them in an in-memory cache keyed by URL.
 * loadDrawable answers cache hits at once; on a miss it starts a download thread that stores the
 * result in the cache and posts the callback to the main thread. The cache map is shared between
 * the caller's thread and the download threads, so every access locks it.
 */
package com.obsarex.licaiwu.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络图片异步加载，加载过的图片缓存在内存中
 */
public class ImageLoader {
	
	private static ImageLoader instance;
	/**
	 * Soft references let the VM reclaim images under memory pressure; a cleared entry is treated
	 * as a miss and downloaded again.
	 */
	private Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread called
	 * loadDrawable.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	
	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}
	
	/**
	 * 已缓存时直接返回图片，不回调；否则返回 null，在后台线程下载，
	 * 完成后在主线程回调（下载失败时图片为 null）
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageLoadCallback callback) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			// Both the reference and the image it still holds must be present to count as a hit.
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		// Each miss starts its own thread; two requests for the same URL before either finishes
		// both download it.
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = fetchDrawable(imageUrl);
				// Failed downloads are not cached, so the next request for that URL tries again.
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
				}
				// The callback is posted even when the download failed, with a null image.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		// On a miss the caller gets null and must wait for the callback.
		return null;
	}
	
	private Drawable fetchDrawable(String imageUrl) {
		InputStream in = null;
		try {
			in = new URL(imageUrl).openStream();
			// "src" is only the source name given to createFromStream.
			return Drawable.createFromStream(in, "src");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * 图片加载完成的回调，在主线程执行
	 */
	public interface ImageLoadCallback {
		public void onImageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
