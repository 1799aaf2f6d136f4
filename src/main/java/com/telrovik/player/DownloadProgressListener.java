package com.telrovik.player;

/**
 * Listens for downloading progress.
 * 
 * 
 */

public interface DownloadProgressListener {
	
	/**
	 * Both sizes are int values, so sizes are limited to the int range.
	 */
	public void onDownloadSize(int downloadedSize, int totalSize, String from);
}
