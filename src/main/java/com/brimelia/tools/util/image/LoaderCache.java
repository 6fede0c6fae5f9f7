/*
 * Wraps the process-wide ImageLoader singleton: the first instance built configures it, and later
 * instances reuse that configuration. Callers load images through the returned loader, and can
 * evict one URL or wipe both caches.
 */
package com.brimelia.tools.util.image;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * The image loader shared by every LoaderView, caching in memory and on disk.
 */
public class LoaderCache {
	private final ImageLoader mImageLoader;

	public LoaderCache(Context context) {
		mImageLoader = ImageLoader.getInstance();
		// Skipped when the loader is already initialised, so the options from the first
		// construction stay in force.
		if (!mImageLoader.isInited()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
			// The application context is passed so the singleton holds no reference to an
			// activity.
			mImageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.defaultDisplayImageOptions(options).build());
		}
	}

	public ImageLoader getLoaderImage() {
		return mImageLoader;
	}

	/**
	 * Drops this URL's image from both caches, so the next load downloads it again.
	 */
	public void forceDelete(String url) {
		MemoryCache memoryCache = mImageLoader.getMemoryCache();
		DiskCache diskCache = mImageLoader.getDiskCache();
		MemoryCacheUtils.removeFromCache(url, memoryCache);
		DiskCacheUtils.removeFromCache(url, diskCache);
	}

	public void clearAll() {
		mImageLoader.clearMemoryCache();
		mImageLoader.clearDiskCache();
	}
}
