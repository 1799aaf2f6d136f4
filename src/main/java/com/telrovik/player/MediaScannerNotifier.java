package com.telrovik.player;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Has the media scanner scan the song file that a download job has just saved.
 */
public class MediaScannerNotifier {
	/**
	 * Only for a song job, since the path comes from its song, destination and format. The scan is
	 * queued with no callback.
	 */
	public MediaScannerNotifier(Context context, DownloadJob job) {
		File file = new File(DownloadHelper.getAbsolutePath(job.getSong(), job.getDestination()),
				DownloadHelper.getFileName(job.getSong(), job.getFormat()));
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null,
				null);
	}
}
