/*
 * Performs one DownloadJob's HTTP transfer as an AsyncTask. onPreExecute reports the start,
 * doInBackground runs downloadFile off the main thread, and onPostExecute reports a result code to
 * the job. Song jobs pass through mResultHandler, while file jobs report directly. In both cases a
 * false isDown turns the code into 13.
 */
package com.telrovik.player;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<Void, Integer, Integer> {

	DownloadJob mJob;
	Context mContext;
	/**
	 * Set to true in the constructor; when it is false, any outcome is reported as 13.
	 */
	boolean isDown = true;

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	public DownloadTask(DownloadJob job, Context cons) {
		mJob = job;
		mContext = cons;
		this.isDown = true;
	}

	@Override
	public void onPreExecute() {

		mJob.notifyDownloadStarted();
		super.onPreExecute();

	}

	@Override
	public Integer doInBackground(Void... params) {

		return downloadFile(mJob);
	}

	@Override
	public void onPostExecute(Integer result) {
		Song mSong = mJob.getSong();

		if (mSong == null) {
			if (!isDown) {
				mJob.notifyDownloadEnded(13);
			} else {
				mJob.notifyDownloadEnded(result);
			}
		} else {
			// Result 11 becomes message 2 and every other result becomes message 1; mResultHandler
			// turns them back into 11 and 12.
			mResultHandler.sendEmptyMessage(result == 11 ? 2 : 1);
		}

		super.onPostExecute(result);
	}

	// Returns 11 when the file was saved, 12 on any failure.
	public static Integer downloadFile(DownloadJob job) {
		int result = 12;
		try {
			String mDestination = job.getDestination();
			Song mSong = job.getSong();
			URL u;
			// Song jobs fetch the song's address; file jobs fetch the job's own URL.
			if (mSong != null) {
				u = new URL(mSong.getAddres());
			} else {
				u = new URL(job.getDownloadUrl());
			}
			System.out.println("URL:" + u.toString());
			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			// Connecting waits at most 10 seconds; no read timeout is set here.
			c.setConnectTimeout(10000);
			c.setRequestMethod("GET");
			c.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			c.setRequestProperty("Accept-Language", "zh-CN");
			c.setRequestProperty("Referer", u.toString());
			c.setRequestProperty("Charset", "UTF-8");
			c.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			c.setRequestProperty("Connection", "Keep-Alive");
			c.connect();

			// The length comes from Content-Length and is -1 when the server sends none.
			job.setTotalSize(c.getContentLength());

			String path;
			String fileName;
			if (mSong != null) {
				path = DownloadHelper.getAbsolutePath(mSong, mDestination);
				fileName = DownloadHelper.getFileName(mSong, job.getFormat());
			} else {
				path = DownloadHelper.getAbsolutePath(mDestination);
				fileName = DownloadHelper.getFileName(job.getDownloadUrl());
			}
			// Creates the target directory and its parents before the file is opened.
			new File(path).mkdirs();
			try (FileOutputStream f = new FileOutputStream(new File(path,
					fileName));
				BufferedInputStream bis = new BufferedInputStream(
						c.getInputStream())) {
				byte[] buffer = new byte[4096];
				int lenght = 0;
				// Copies in 4096-byte chunks and adds each chunk's length to the job's downloaded
				// size, so progress can be read while the copy runs. The loop stops when read
				// returns -1.
				while ((lenght = bis.read(buffer, 0, 4096)) > 0) {
					f.write(buffer, 0, lenght);
					job.setDownloadedSize(job.getDownloadedSize() + lenght);
				}

				result = 11;
			} catch (Exception e) {

				e.printStackTrace();
				// A failure while writing or reading the stream reports 12. A failure while
				// building the URL or connecting is caught by the outer handler.
				result = 12;
			}
			c.disconnect();

		} catch (Exception e1) {

			result = 12;
		}
		return result;
	}

	/**
	 * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
	 * that constructs the task. Messages 1 and 2 end the job with 12 and 11.
	 */
	public Handler mResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				if (!isDown) {
					mJob.notifyDownloadEnded(13);
				} else {
					mJob.notifyDownloadEnded(12);
				}
				break;

			case 2:

				if (!isDown) {
					mJob.notifyDownloadEnded(13);
				} else {
					mJob.notifyDownloadEnded(11);
				}
				break;
			default:
				break;
			}
		}
	};

}
