/*
 * Callbacks for a job's start and end; DownloadService handles result codes 11, 12 and 13.
 */
package com.telrovik.player;

public interface IDownloadJobListener {
	void downloadStarted();
	void downloadEnded(DownloadJob job, Integer result);
}
