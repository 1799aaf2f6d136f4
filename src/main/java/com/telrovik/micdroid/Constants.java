package com.telrovik.micdroid;

import android.os.Environment;

import java.io.File;

/**
 * DOWNLOAD_DIR is computed once, when the class loads, from the storage root at that time.
 */
public class Constants {
	/** Where downloads are saved, on external storage; it ends in a separator. */
	public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory()
			+ File.separator + "micdroid" + File.separator + "download" + File.separator;
}
