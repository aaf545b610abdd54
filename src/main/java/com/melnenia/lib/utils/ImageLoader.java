package com.melnenia.lib.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Universal Image Loader set up for product pictures: kept in memory and on disk, so a catalogue
 * list that scrolls back does not download them again.
 */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

	private static volatile ImageLoader instance;

	protected ImageLoader() {
	}

	/**
	 * One loader for the app, configured with the application context on first use.
	 */
	public static ImageLoader getImageLoader(Context context) {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.build();
					ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
							.defaultDisplayImageOptions(options)
							.build();
					ImageLoader loader = new ImageLoader();
					loader.init(config);
					instance = loader;
				}
			}
		}
		return instance;
	}
}
