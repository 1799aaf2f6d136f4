package com.recordl.micdroid.helper;

import android.os.Environment;

import java.io.File;

/**
 * Builds paths only; nothing here creates the folder.
 */
public class ApplicationHelper {
	/**
	 * The folder that holds saved takes, on external storage.
	 */
	public static String getLibraryDirectory() {
		// No trailing separator, unlike Constants.DOWNLOAD_DIR, so callers join names with new
		// File(parent, name).
		return Environment.getExternalStorageDirectory() + File.separator + "micdroid"
				+ File.separator + "recordings";
	}
}
