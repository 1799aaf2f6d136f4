/*
 * Download manager contract: queue songs or plain URLs, list all, queued and completed jobs, and
 * resolve a song's path.
 */
package com.telrovik.player;

import java.util.ArrayList;

public interface IDownload {

	void addToDownloadQueue(Song song);
	
	void addToDownloadQueue(String url);
	
	ArrayList<DownloadJob> getAllDownloads();

	ArrayList<DownloadJob> getQueuedDownloads();

	ArrayList<DownloadJob> getCompletedDownloads();

	String getSongPath(Song song);
}
