/*
 * Runs downloads of songs and of standalone files, such as the client APK, as a started service,
 * and keeps the queued and completed job lists in the MicApplication singleton so other code can
 * read them. A start intent with one of the two ACTION constants goes to an addToDownloadQueue
 * overload. That method rejects duplicates, builds a DownloadJob, attaches mDownloadJobListener
 * and starts the job. When a job ends, the listener takes it off the queue, records the song in
 * the MyDownload or MyDownloadFailure playlist, and calls displayNotifcation. On destroy, the
 * service walks the queue, cancelling jobs and moving their songs to the failure playlist.
 */
package com.telrovik.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.telrovik.micdroid.Constants;
import com.telrovik.micdroid.Mic;
import com.telrovik.micdroid.MicApplication;
import com.telrovik.micdroid.R;

import java.io.File;
import java.util.ArrayList;

public class DownloadService extends Service {

	/**
	 * Set in onCreate; used by displayNotifcation and by the result-13 branch to post and cancel
	 * notifications.
	 */
	private NotificationManager mNotificationManager = null;
	/**
	 * Intent actions read in onStart: a song download carries a serialized Song under
	 * EXTRA_PLAYLIST_ENTRY, and a plain-file download carries its URL under DOWNLOAD_URL.
	 */
	public static final String ACTION_ADD_TO_DOWNLOAD = "add_to_download";
	public static final String ACTION_ADD_TO_DOWNLOAD_APK = "add_to_download_apk";
	public static final String DOWNLOAD_URL = "download_url";
	public static final String EXTRA_PLAYLIST_ENTRY = "playlist_entry";

	@Override
	public IBinder onBind(Intent intent) {

		// Used only as a started service; binding returns no binder.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	/**
	 * Dispatches on the intent action. A null intent is ignored, and an unrecognised action does
	 * nothing.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		if (intent != null) {

			String action = intent.getAction();
			if (ACTION_ADD_TO_DOWNLOAD.equals(action)) {

				Song mSong = (Song) intent
						.getSerializableExtra(EXTRA_PLAYLIST_ENTRY);
				// The startId is handed to the DownloadJob along with the application context.
				addToDownloadQueue(mSong, startId, getApplicationContext());

			} else if (ACTION_ADD_TO_DOWNLOAD_APK.equals(action)) {
				
				addToDownloadQueue(startId, intent.getStringExtra(DOWNLOAD_URL));
				
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// For each queued job with a song, the song is removed from the download library and
		// appended to the MyDownloadFailure playlist, which is created first if none is saved yet.
		if (MicApplication.getInstance().getQueuedDownloads().size() > 0) {
			for (int k = 0; k < MicApplication.getInstance()
					.getQueuedDownloads().size(); k++) {
				DownloadJob mDownloadJob = MicApplication.getInstance()
						.getQueuedDownloads().get(k);
				mDownloadJob.cancel();

				if (mDownloadJob.getSong() != null) {
					IDownloadDatabase mDownloadDatabase = getDownloadDatabase();
					if (mDownloadDatabase != null) {
						mDownloadDatabase.delFromLibrary(mDownloadJob
								.getSong());
					}

					IDatabase mDatabase = new DatabaseDao(this);
					Playlist mDownloadList = mDatabase
							.loadPlaylist("MyDownloadFailure");
					if (mDownloadList == null) {
						mDownloadList = new Playlist();
					}
					mDownloadList.addSong(mDownloadJob.getSong());
					mDatabase.savePlaylist(mDownloadList,
							"MyDownloadFailure");

				}
			}
		}
	}

	/**
	 * Receives the end of each job. Result 11 is a saved file, 12 a failed transfer, and 13 is
	 * handled here without a failure toast or a per-job notification.
	 */
	private IDownloadJobListener mDownloadJobListener = new IDownloadJobListener() {

		@Override
		public void downloadEnded(DownloadJob job, Integer result) {

			// The MyDownload broadcast lets listeners refresh. The job is removed from the shared
			// queue before displayNotifcation runs, because that method clears the progress
			// notification and stops DownloadNotificationService once the queue is empty.
			Intent mIntent = new Intent("MyDownload");
			sendBroadcast(mIntent);
			IDownloadDatabase mDownloadDatabase = getDownloadDatabase();
			getQueuedDownloads().remove(job);

			IDatabase mDatabase = new DatabaseDao(DownloadService.this);
			Playlist mDownloadList;
			switch (result) {
			case 11:

				// A song job is appended to the MyDownload playlist, marked complete in the
				// download database, and handed to MediaScannerNotifier.
				getCompletedDownloads().add(job);

				if (job.getSong() != null) {
					mDownloadList = mDatabase.loadPlaylist("MyDownload");
					if (mDownloadList == null) {
						mDownloadList = new Playlist();
					}
					mDownloadList.addSong(job.getSong());
					mDatabase.savePlaylist(mDownloadList, "MyDownload");

					if (mDownloadDatabase != null) {
						mDownloadDatabase.setStatus(job.getSong(), true);
					}

					new MediaScannerNotifier(DownloadService.this, job);
				}

				// For the client APK URL, stores a downloaded flag and the file path (destination
				// path plus "/" plus the file name from the URL) in LoginPref, then starts a VIEW
				// activity on that file.
				if (job.getDownloadUrl() != null
						&& job.getDownloadUrl().equals("http://client.example/android/client_app.apk")) {
					
						ToolUtils.writePrefValue("LoginPref",
								DownloadService.this, "DOWNLOADCLIENT", true);
						ToolUtils.writePrefValue("LoginPref", DownloadService.this,
								"DOWNLOADCLIENTSD",
								DownloadHelper.getAbsolutePath(job
										.getDestination())
										+ "/"
										+ DownloadHelper
												.getFileName(job.getDownloadUrl()));

					
						Intent it = new Intent();
						File f = new File(DownloadHelper.getAbsolutePath(job
								.getDestination())
								+ "/"
								+ DownloadHelper.getFileName(job.getDownloadUrl()));
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.setAction("android.intent.action.VIEW");
						String type = getMIMEType(f);
						it.setDataAndType(Uri.fromFile(f), type);
						startActivity(it);
					
				}
				
				
				displayNotifcation(job, result);

				break;
			// Failure path: shows a toast, appends any song to the failure playlist and posts a
			// failure notification.
			case 12:

				ToolUtils.showToast(DownloadService.this, "网络错误，下载失败");

				if (job.getSong() != null) {
					mDownloadList = mDatabase
							.loadPlaylist("MyDownloadFailure");
					if (mDownloadList == null) {
						mDownloadList = new Playlist();
					}
					mDownloadList.addSong(job.getSong());
					mDatabase.savePlaylist(mDownloadList,
							"MyDownloadFailure");
				}

				displayNotifcation(job, result);

				break;
			case 13:

				// Removes the 667668 notification and records the song in the failure playlist.
				mNotificationManager.cancel(667668);

				mDownloadList = mDatabase
						.loadPlaylist("MyDownloadFailure");
				if (mDownloadList == null) {
					mDownloadList = new Playlist();
				}
				mDownloadList.addSong(job.getSong());
				mDatabase.savePlaylist(mDownloadList,
						"MyDownloadFailure");

				break;
			default:
				break;
			}

		}

		@Override
		public void downloadStarted() {

		}
	};

	/**
	 * Posts one auto-cancelling notification per finished job. The text is "name - user name" for
	 * songs, or one of two fixed labels chosen by the URL for file jobs. Song notifications use
	 * 667668 plus the song id, so song id 5 gives 667673 and each song keeps its own entry; all
	 * file jobs share 677668.
	 */
	@SuppressWarnings("deprecation")
	private void displayNotifcation(DownloadJob job, Integer result) {
		String notficationMessage = null;

		if (job.getSong() != null) {
			notficationMessage = job.getSong().getName() + " - "
					+ job.getSong().getUserName();
		} else if(job.getDownloadUrl().equals("http://client.example/android/client_app.apk")){
			notficationMessage = "ExampleFM手机客户端";
		} else {
			notficationMessage = "ExampleFM电台 - 版本升级";
		}
		Intent it = new Intent();

		// Result 11 builds a completion notice. Tapping it opens Mic for songs, after the song is
		// added to the application's download list, or views the saved file. Any other result
		// builds a failure notice.
		if (result == 11) {
			Notification mNotification = new Notification(
					R.drawable.client_down_ing, notficationMessage,
					System.currentTimeMillis());

			if (job.getSong() != null) {
				addDownloadList(job.getSong());
				it.setClass(this, Mic.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				File f = new File(
						DownloadHelper.getAbsolutePath(job.getDestination())
								+ "/"
								+ DownloadHelper.getFileName(job.getDownloadUrl()));
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.setAction("android.intent.action.VIEW");
				String type = DownloadService.getMIMEType(f);
				it.setDataAndType(Uri.fromFile(f), type);
			}
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					it, 0);
			mNotification.setLatestEventInfo(this, "下载完成",
					notficationMessage, contentIntent);
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

			if (job.getSong() != null) {
				mNotificationManager.notify(667668 + job.getSong().getId(),
						mNotification);
			} else {
				mNotificationManager.notify(677668, mNotification);
			}

		} else {
			Notification mNotification = new Notification(
					R.drawable.client_music_down_failure_img,
					notficationMessage, System.currentTimeMillis());

			it = new Intent(this,DownloadNotificationService.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					it, 0);
			mNotification.contentIntent = contentIntent;
			mNotification.setLatestEventInfo(this, "网络异常，下载失败",
					notficationMessage, contentIntent);
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

			if (job.getSong() != null) {
				mNotificationManager.notify(667668 + job.getSong().getId(),
						mNotification);
			} else {
				mNotificationManager.notify(677668, mNotification);
			}
		}
		// Once nothing is queued, the 667668 notification is removed and
		// DownloadNotificationService is stopped.
		if (MicApplication.getInstance().getQueuedDownloads().size() == 0) {
			mNotificationManager.cancel(667668);

			Intent intent = new Intent(this, DownloadNotificationService.class);
			stopService(intent);
		}
	}

	/**
	 * Opens the application's download list when none is fetched yet, then appends the song.
	 */
	private void addDownloadList(Song mSong) {
		if (MicApplication.getInstance().fetchDownlist() == null) {
			MicApplication.getInstance().openDownlist(null);
		}
		MicApplication.getInstance().fetchDownlist().addSong(mSong);
	}

	public static String getMIMEType(File f) {
		String type = "";
		String fileName = f.getName();

		String end = fileName.substring(fileName.lastIndexOf(".") + 1,
				fileName.length()).toLowerCase();
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}

		if (end.equals("apk")) {
			return type;
		} else {
			type += "/*";
		}
		return type;
	}

	/**
	 * Builds a new DAO on every call.
	 */
	public IDownloadDatabase getDownloadDatabase() {
		return new DownloadDatabaseDao(this);
	}

	public static String getDownloadPath() {
		return Constants.DOWNLOAD_DIR;
	}

	public void addToDownloadQueue(Song song, int startId, Context con) {
		String targetDirectory = getDownloadPath();
		String downloadFormat = MicApplication.getInstance().getDownloadFormat();

		DownloadJob downloadJob = new DownloadJob(song, targetDirectory, startId,
				downloadFormat, con);

		// A song is a duplicate when an already-queued song has the same name and user name. In
		// that case a toast is shown and the freshly built job is dropped.
		if (getQueuedDownloads() != null && getQueuedDownloads().size() >= 0) {
			for (int i = 0; i < getQueuedDownloads().size(); i++) {
				if (getQueuedDownloads().get(i).getSong() != null
						&& song != null) {
					if (getQueuedDownloads().get(i).getSong().getName()
							.equals(song.getName())
							&& getQueuedDownloads().get(i).getSong().getUserName()
									.equals(song.getUserName())) {

						ToolUtils.showToast(this, "下载列表中已存在该歌曲");
						return;
					}
				}
			}
		}

		// At most 3 jobs may be queued. With 3 already queued, a fourth is refused. The duplicate
		// check runs first, so a duplicate gets the duplicate message even when the queue is full.
		if (getQueuedDownloads() != null && getQueuedDownloads().size() >= 3) {
			ToolUtils.showToast(this, "最大支持同时下载3首歌曲");
			return;
		}

		ToolUtils.showToast(this, "下载马上开始");
		// The listener is attached before start so the end callback reaches this service. The job
		// is queued and the song added to the library, and the MyDownload broadcast then announces
		// the new job.
		downloadJob.setListener(mDownloadJobListener);
		getQueuedDownloads().add(downloadJob);
		getDownloadDatabase().addToLibrary(song);
		downloadJob.start();

		Intent mIntent = new Intent("MyDownload");
		sendBroadcast(mIntent);

	}

	/**
	 * Plain-file downloads are deduplicated by exact URL. Unlike the song path, they have no 3-job
	 * limit, no library entry and no broadcast.
	 */
	public void addToDownloadQueue(int startId,String downloadUrl) {
		String targetDirectory = getDownloadPath();

		if (getQueuedDownloads() != null && getQueuedDownloads().size() >= 0) {
			for (int i = 0; i < getQueuedDownloads().size(); i++) {
				if (downloadUrl.equals(getQueuedDownloads().get(i)
						.getDownloadUrl())) {

					ToolUtils.showToast(this, "正在下载请稍后");
					return;
				}
			}
		}

		DownloadJob downloadJob = new DownloadJob(targetDirectory, startId,downloadUrl);
		ToolUtils.showToast(this, "下载马上开始");
		downloadJob.setListener(mDownloadJobListener);
		getQueuedDownloads().add(downloadJob);
		downloadJob.start();
	}
	
	/**
	 * Both getters return the lists held by MicApplication, which this service shares with other
	 * code.
	 */
	public ArrayList<DownloadJob> getQueuedDownloads() {
		return MicApplication.getInstance().getQueuedDownloads();
	}

	public ArrayList<DownloadJob> getCompletedDownloads() {
		return MicApplication.getInstance().getCompletedDownloads();
	}
	

}
