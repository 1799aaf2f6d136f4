package com.telrovik.micdroid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.telrovik.player.DownloadDatabaseDao;
import com.telrovik.player.DownloadHelper;
import com.telrovik.player.DownloadJob;
import com.telrovik.player.DownloadNotificationService;
import com.telrovik.player.DownloadService;
import com.telrovik.player.IDownload;
import com.telrovik.player.IDownloadDatabase;
import com.telrovik.player.IPlayerEngine;
import com.telrovik.player.IPlayerEngineListener;
import com.telrovik.player.PlayerService;
import com.telrovik.player.Playlist;
import com.telrovik.player.Song;
import com.recordl.micdroid.helper.ApplicationHelper;

import java.io.File;
import java.nio.channels.Channel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MicApplication extends Application
{
	private ArrayList<Channel> mChannel;
	private 		boolean 	isProgramExit 					= false;
	private			ArrayList<Song> mSongList;
	private			IPlayerEngine 				mServicePlayerEngine;
	private			IPlayerEngineListener 		mPlayerEngineListener;
	private			ArrayList<DownloadJob> 		mQueuedDownloads;
	private			ArrayList<DownloadJob> 		mCompletedDownloads;
	private IPlayerEngine mIntentPlayerEngine;
	private Playlist mPlaylist;
	private IDownload mDownloadInterface;
	private Playlist mDownlist;
	/**
	 * Both start at -1 until they are set.
	 */
	private int type=-1;
	private int pos=-1;
	public ArrayList<Channel> getChannel()
	{//当空时，返回null
		// A null field also returns null, so callers cannot tell an unset list from an empty one.
		if(mChannel != null && mChannel.size()<=0)
			return null;
		return mChannel;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	public void setChannel(ArrayList<Channel> mChannel)
	{
		this.mChannel = mChannel;
	}
	public ArrayList<Song> getSongList()
	{
		return mSongList;
	}
	public void setSongList(ArrayList<Song> mSongList)
	{
		this.mSongList = mSongList;
	}
	
	private boolean firstVisibleItem = true;// 地图页第一个显示的item是否为列表中的第一项，默认为true
	public boolean getFirstVisibleItem()
	{
		return firstVisibleItem;
	}
	public void setFirstVisibleItem(boolean firstVisibleItem)
	{
		this.firstVisibleItem = firstVisibleItem;
	}
	/*用来判断ClientHome界面是否要重新启动*/
	private boolean ClientHomeIsExit = false;
	private boolean ClientHomeIsExit1 = false;
	public boolean getClientHomeIsExit()
	{
		return ClientHomeIsExit;
	}
	public boolean getClientHomeIsExit1()
	{
		return ClientHomeIsExit1;
	}
	/**
	 * Both flags are always set together.
	 */
	public void setClientHomeIsExit(boolean ClientHomeIsExit, boolean ClientHomeIsExit1)
	{
		this.ClientHomeIsExit = ClientHomeIsExit;
		this.ClientHomeIsExit1 = ClientHomeIsExit1;
	}
	private boolean Exit = false;

	private static boolean showWindow = false;

	//定义一个static的变量wxget
	private static boolean wxget = false;

	/**
	 * Writes a static field, so the value is shared by every caller regardless of instance.
	 */
	public void setWxget(boolean wxget){MicApplication.wxget=wxget;}
	public boolean getWxget(){return wxget;}

	public static boolean isShowWindow()
	{
		return showWindow;
	}
	//定义全局方法改变当前的loadingpage状态
	public void setShowWindow(boolean showWindow)
	{
		// Static, so the value is shared by all callers.
		MicApplication.showWindow = showWindow;
	}
	public boolean getShowWindow()
	{
		return showWindow;
	}
	private static Bundle bundle;
	public static Bundle getBundle() {
		return bundle;
	}
	public static void setBundle(Bundle bundle) {
		MicApplication.bundle = bundle;
	}
	/* 返回按钮几种不同情况下的 返回设置 */
	private List<Activity> activityList = new LinkedList();
	//定义ClientHome(瀑布流)高度
	private int imageHeight;
	public int getImageHeight() {
		return imageHeight;
	}
	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}
	//定义首页滑动
	private boolean isSlide = false;
	public boolean getSlide() {
		return isSlide;
	}
	public void setSlide(boolean isSlide) {
		this.isSlide = isSlide;
	}

	public static MicApplication getInstance() {
		return instance;
	}

	//定义是否在viewpager处滑动来关闭activity
	private boolean dispatchTouchEvent = false;

	public boolean getDispatchTouchEvent() {
		return dispatchTouchEvent;
	}
	public void setDispatchTouchEvent(boolean dispatchTouchEvent) {
		this.dispatchTouchEvent=dispatchTouchEvent;
	}
	private static MicApplication instance;

	public void setExit(boolean bExit)
	{
		isProgramExit = bExit;
	}

	public boolean isExit()
	{
		return isProgramExit;
	}

	public
	@Override
	void onCreate()
	{
		super.onCreate();
		// getInstance returns null until onCreate has run.
		instance = this;
		// These lists exist only after onCreate; their getters return null before that.
		mSongList = new ArrayList();
		mQueuedDownloads = new ArrayList();
		mCompletedDownloads = new ArrayList();

		// Create directory for library
		File f = new File(ApplicationHelper.getLibraryDirectory());
		if (!f.exists())
		{
			f.mkdirs();
		}
	}
	public ArrayList<DownloadJob> getQueuedDownloads()
	{
		return mQueuedDownloads;
	}

	public ArrayList<DownloadJob> getCompletedDownloads()
	{
		return mCompletedDownloads;
	}

	public IPlayerEngineListener fetchPlayerEngineListener()
	{
		return mPlayerEngineListener;
	}
	public IDownload getDownloadInterface() {
		if (mDownloadInterface == null) {
			// Created lazily and reused, so every caller shares one download interface.
			mDownloadInterface = new IntentDownloadInterface();
		}
		return mDownloadInterface;
	}
	public Playlist fetchPlaylist()
	{
		return mPlaylist;
	}
	public Playlist clearPlaylist()
	{
		if(mPlaylist != null && mPlaylist.size()>0)
		{
			// 从末尾开始删除，避免删除时下标错位
			for(int i = mPlaylist.size() - 1; i >= 0; i--) {
				mPlaylist.remove(i);
			}
		}
		// The same object is returned after it has been emptied in place, or null if no playlist
		// was opened.
		return mPlaylist;
	}
	public Playlist fetchDownlist()
	{
		return mDownlist;
	}
	public void openDownlist(Playlist mDownlist)
	{
		// A null argument gives a new empty playlist, so fetchDownlist returns non-null after this
		// call.
		if (mDownlist == null)
			this.mDownlist = new Playlist();
		else
			this.mDownlist = mDownlist;
	}
	public void setConcretePlayerEngine(IPlayerEngine mediaPlayerHelper)
	{
		mServicePlayerEngine = mediaPlayerHelper;
	}
	public IPlayerEngine getPlayerEngineInterface()
	{
		if (mIntentPlayerEngine == null)
			mIntentPlayerEngine = new IntentPlayerEngine();
		return mIntentPlayerEngine;
	}
	/**
	 * Sets the listener for the player engine
	 *
	 * @param l The listener for player engine events
	 */
	public void setPlayerEngineListener(IPlayerEngineListener l)
	{
		// Goes through the intent engine, so setting a listener also sends the bind action.
		getPlayerEngineInterface().setListener(l);
	}

	public String getDownloadFormat() {
		SharedPreferences mSharedPref = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Falls back to "mp3" when the preference has never been set.
		return mSharedPref.getString("download_format", "mp3");
	}

	public String getStreamEncoding() {
		return "mp3";
	}
	/**为了提高图片缓存所用到的context*/
	private static Context con;
	/**
	 * Stores the context statically and returns the same reference.
	 */
	public static Context setContext(Context context) {
		con = context;
		return con;
	}
	public static Context getContext() {
		return con;
	}
	public void addActivity(Activity activity) {
		activityList.removeIf(Activity::isDestroyed);
		activityList.add(activity);

	}

	//结束应用程序
	public void exit() {
		// Finishes every activity registered through addActivity, in the order they were added,
		// then forgets them.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * This object provides access to the download interfaces
	 */
	private class IntentDownloadInterface implements IDownload {
		/**
		 * Adds a given song to the download queue
		 *
		 * @param song
		 *            The song to download
		 */
		public void addToDownloadQueue(Song song) {
			Intent i = new Intent(MicApplication.this, DownloadService.class);
			i.setAction("add_to_download");
			i.putExtra("playlist_entry", song);
			MicApplication.this.startService(i);

			// The notification service is started after the job has been handed to
			// DownloadService.
			i = new Intent(MicApplication.this, DownloadNotificationService.class);
			MicApplication.this.startService(i);
		}

		/**
		 * Adds a given string to the download queue(for updating the apk)
		 *
		 * @param string
		 *            The string to download
		 */
		public void addToDownloadQueue(String string) {
			Intent j = new Intent(MicApplication.this, DownloadService.class);
			j.setAction("add_to_download_apk");
			j.putExtra("download_url", string);
			MicApplication.this.startService(j);

			j = new Intent(MicApplication.this, DownloadNotificationService.class);
			MicApplication.this.startService(j);
		}

		/**
		 * Gets the list of all queued and completed downloads
		 *
		 * @return The list of all queued and completed download jobs
		 */
		public ArrayList<DownloadJob> getAllDownloads() {
			// Completed jobs come first, then queued ones. The list itself is new, but the jobs
			// are the same objects as in the fields.
			ArrayList<DownloadJob> temp = new ArrayList();
			temp.addAll(mCompletedDownloads);
			temp.addAll(mQueuedDownloads);
			return temp;
		}

		/**
		 * Gets the list of completed downloads
		 *
		 * @return The list of completed download jobs
		 */
		public ArrayList<DownloadJob> getCompletedDownloads() {
			// Returns the live list, so changes by callers affect the application state.
			return mCompletedDownloads;
		}

		/**
		 * Gets the list of queued downloads
		 *
		 * @return The list of queued download jobs
		 */
		public ArrayList<DownloadJob> getQueuedDownloads() {
			return mQueuedDownloads;
		}

		/**
		 * Given a song, gets its absolute file path
		 *
		 * @param song
		 *            The song to get the file path of
		 * @return The absolute path to the file
		 */
		public String getSongPath(Song song) {
			// Null is also returned when storage is not mounted, when the download database does
			// not list the song, or when its file is missing.
			if (song == null) {
				return null;
			}

			String path = null;

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// A new DAO is created on every call.
				IDownloadDatabase downloadDatabase = new DownloadDatabaseDao(
						MicApplication.this);
				if (downloadDatabase.songAvailable(song)) {
					path = DownloadHelper.getAbsolutePath(song,
							DownloadService.getDownloadPath());
					String filename = DownloadHelper.getFileName(song, null);
					File file = new File(path, filename);
					if (file.exists()) {
						path = file.getAbsolutePath();
					} else {
						path = null;
					}
				} else {
					path = null;
				}
			}

			return path;
		}
	}

	/**
	 * This object provides access to the player engine interfaces
	 */
	private class IntentPlayerEngine implements IPlayerEngine {
		boolean isPauseing = false;

		/**
		 * Gets the current playlist
		 *
		 * @return The current playlist
		 */
		public Playlist getPlaylist() {
			return mPlaylist;
		}

		/**
		 * Returns true if the player engine is playing
		 *
		 * @return Returns true if the player engine is playing, false otherwise
		 */
		public boolean isPlaying() {
			if (mServicePlayerEngine == null) {
				return false;
			} else {
				return mServicePlayerEngine.isPlaying();
			}
		}
		public boolean isPauseing() {
			return isPauseing;
		}

		
		/**
		 * Requests the next song to be played
		 */
		public void next() {
			// Without a service engine the request becomes an intent action to PlayerService, and
			// no playlist travels with it.
			if (mServicePlayerEngine != null) {
				playlistCheck();
				mServicePlayerEngine.next();
			} else {
				startAction("radio_next");
			}
		}

		/**
		 * Opens the given playlist
		 */
		public void openPlaylist(Playlist playlist) {
			// Stored even when no service engine is attached yet, so playlistCheck can hand it
			// over once one is.
			mPlaylist = playlist;
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.openPlaylist(playlist);
			}
		}

		/**
		 * Requests playback to be paused
		 */
		public void pause() {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.pause();
				// Set only when an engine exists, while play clears it on every path, including
				// the intent fallback.
				isPauseing = true;
			}
		}

		/**
		 * Requests playback to start
		 */
		public void play() {
			if (mServicePlayerEngine != null) {
				playlistCheck();
				mServicePlayerEngine.play();
			} else {
				startAction("radio_play");
			}
			isPauseing = false;
		}

		/**
		 * Requests the previous song to be played
		 */
		public void prev() {
			if (mServicePlayerEngine != null) {
				playlistCheck();
				mServicePlayerEngine.prev();
			} else {
				startAction("radio_prev");
			}
		}

		/**
		 * Sets the listener for the player engine
		 *
		 * @param l
		 *            The listener for player engine events
		 */
		public void setListener(IPlayerEngineListener l) {
			mPlayerEngineListener = l;
			// Sends the bind action when either a service engine or a listener exists, so clearing
			// the listener with no engine attached sends no intent at all.
			if (mServicePlayerEngine != null || mPlayerEngineListener != null) {
				startAction("radio_bind_listener");
			}
		}

		/**
		 * Skips to the given playlist position
		 *
		 * @param position
		 *            The position to skip to
		 */
		public void skipTo(int position) {
			if (mServicePlayerEngine != null) {
				// Silently does nothing when no service engine is attached.
				mServicePlayerEngine.skipTo(position);
			}
		}

		/**
		 * Requests playback to stop
		 */
		public void stop() {

			// Always goes through the service intent, even when a service engine is attached.
			startAction("radio_stop");


		}

		/**
		 * Starts the player service with the given action
		 *
		 * @param action
		 *            The action for the service to perform.
		 */
		private void startAction(String action) {

			Intent i = new Intent(MicApplication.this, PlayerService.class);
			i.setAction(action);
			MicApplication.this.startService(i);
		}

		/**
		 * Called before play, next and prev because openPlaylist only forwards the list when an
		 * engine is attached; an engine attached later gets the stored list here instead.
		 */
		private void playlistCheck() {
			if (mServicePlayerEngine != null) {
				/* 服务中没有播放列表时，把当前的播放列表交给服务 */
				if (mServicePlayerEngine.getPlaylist() == null && mPlaylist != null) {
					mServicePlayerEngine.openPlaylist(mPlaylist);
				}
			}
		}

		/**
		 * Seek to the given millisecond offset in the playback
		 */
		public void seekTo(int pos) {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.seekTo(pos);
			}
		}

		public int getBufferingPercent() {
			if (mServicePlayerEngine != null) {
				return mServicePlayerEngine.getBufferingPercent();
			}
			// Reports 0 percent while no service engine is attached.
			return 0;
		}
	}
}
