package com.melnenia.lib.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class ImageHelper {
	private static final String TAG = ImageHelper.class.getSimpleName();

	/** Folder on the shared storage that keeps the app's files between runs. */
	private static final String FOLDER = "MelneNia";

	/**
	 * The file with this name in the app's folder on the shared storage, made empty if it is not
	 * there yet, so that FileHelper can read and overwrite it. Null when the folder or the file
	 * cannot be made, as when the storage is not mounted or not writable.
	 */
	public static File getOutputMediaFile(String name) {
		File folder = new File(Environment.getExternalStorageDirectory(), FOLDER);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			Log.d(TAG, "cannot create " + folder);
			return null;
		}
		File file = new File(folder, name);
		try {
			if (!file.exists() && !file.createNewFile()) {
				return null;
			}
		} catch (IOException e) {
			Log.d(TAG, "cannot create " + file, e);
			return null;
		}
		return file;
	}
}
