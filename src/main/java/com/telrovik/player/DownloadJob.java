package com.telrovik.player;

import android.content.Context;
import android.os.AsyncTask;

/**
 * One download, of a song or of a file by URL, run by a DownloadTask; its listener hears when it
 * starts and how it ends (11 saved, 12 failed, 13 cancelled).
 */
public class DownloadJob {
	private Song mSong;
	private String mDestination;
	private String mFormat;
	private String mDownloadUrl;
	private Context mContext;
	private DownloadTask mDownloadTask;
	private IDownloadJobListener mListener;
	/**
	 * Volatile so that a reader on another thread sees the latest sizes.
	 */
	private volatile int mTotalSize;
	private volatile int mDownloadedSize;

	/**
	 * A song download. MediaScannerNotifier builds the saved path from the song, destination and
	 * format.
	 */
	public DownloadJob(Song song, String destination, int startId, String format, Context context) {
		mSong = song;
		mDestination = destination;
		mFormat = format;
		mContext = context;
	}

	/**
	 * A URL download. Song, format and context stay null, so start hands the task a null context.
	 */
	public DownloadJob(String destination, int startId, String downloadUrl) {
		mDestination = destination;
		mDownloadUrl = downloadUrl;
	}

	public void setListener(IDownloadJobListener listener) {
		mListener = listener;
	}

	public void start() {
		mDownloadTask = new DownloadTask(this, mContext);
		// The parallel pool lets several jobs download at once instead of queuing on the serial
		// default executor.
		mDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Marks the task cancelled, so that its end reports 13.
	 */
	public void cancel() {
		// Before start there is no task, and cancelling does nothing.
		if (mDownloadTask != null) {
			mDownloadTask.isDown = false;
		}
	}

	public void notifyDownloadStarted() {
		if (mListener != null) {
			mListener.downloadStarted();
		}
	}

	public void notifyDownloadEnded(int result) {
		if (mListener != null) {
			mListener.downloadEnded(this, result);
		}
	}

	/**
	 * Downloaded bytes as a percent of the total, 0 while the total is unknown.
	 */
	public int getProgress() {
		// A long product, so that large sizes don't overflow: 30,000,000 of 60,000,000 bytes gives
		// 50.
		return mTotalSize > 0 ? (int) (mDownloadedSize * 100L / mTotalSize) : 0;
	}

	public Song getSong() {
		return mSong;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	public String getDestination() {
		return mDestination;
	}

	public String getFormat() {
		return mFormat;
	}

	public int getTotalSize() {
		return mTotalSize;
	}

	public void setTotalSize(int totalSize) {
		mTotalSize = totalSize;
	}

	public int getDownloadedSize() {
		return mDownloadedSize;
	}

	public void setDownloadedSize(int downloadedSize) {
		mDownloadedSize = downloadedSize;
	}
}
