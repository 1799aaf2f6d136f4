/*
 * A started service drives one MediaPlayer through an anonymous IPlayerEngine, reached either
 * through action intents or directly once onCreate has registered it. Each fresh play builds a new
 * player, prepares it asynchronously and starts it in onPrepared, and a Handler then posts the
 * position every second. release() is the shared teardown for stop, errors, track changes and
 * destroy. The listener can veto any start by returning false from onTrackStart.
 */
package com.telrovik.player;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import com.telrovik.micdroid.MicApplication;

/**
 * Plays the selected song of the application's playlist with a MediaPlayer. It registers its
 * engine with MicApplication, so requests after the first intent reach it directly, and reports
 * every event to the application's IPlayerEngineListener.
 */
public class PlayerService extends Service {
	private MediaPlayer mPlayer;
	private Playlist mPlaylist;
	private IPlayerEngineListener mListener;
	private boolean mPaused;
	private int mBufferingPercent;
	/**
	 * Main-thread handler that carries the once-a-second progress tick.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * Reposts itself until release, pause or completion removes it.
	 */
	private final Runnable mProgressTick = new Runnable() {
		@Override
		public void run() {
			if (mListener != null) {
				mListener.onTrackProgress(mPlayer.getCurrentPosition(), mPlayer.getDuration());
			}
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Null makes the service unbindable; it is reached by start intents and the registered
		// engine.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MicApplication.getInstance().setConcretePlayerEngine(mEngine);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent, as on a restart, matches no action.
		String action = intent == null ? null : intent.getAction();
		if ("radio_play".equals(action)) {
			// Only the first play loads the application's playlist; later ones keep the current
			// one, including one set by openPlaylist.
			if (mPlaylist == null) {
				mPlaylist = MicApplication.getInstance().fetchPlaylist();
			}
			mEngine.play();
		} else if ("radio_stop".equals(action)) {
			mEngine.stop();
		} else if ("radio_next".equals(action)) {
			mEngine.next();
		} else if ("radio_prev".equals(action)) {
			mEngine.prev();
		} else if ("radio_bind_listener".equals(action)) {
			mListener = MicApplication.getInstance().fetchPlayerEngineListener();
		}
	}

	@Override
	public void onDestroy() {
		// stop also tells the listener onTrackStop; unregistering leaves the application holding
		// no engine of a destroyed service.
		mEngine.stop();
		MicApplication.getInstance().setConcretePlayerEngine(null);
		super.onDestroy();
	}

	/**
	 * Also runs when nothing is loaded; it then only drops the tick and the pause flag.
	 */
	private void release() {
		mHandler.removeCallbacks(mProgressTick);
		mPaused = false;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	private final IPlayerEngine mEngine = new IPlayerEngine() {
		@Override
		public void setListener(IPlayerEngineListener listener) {
			mListener = listener;
		}

		@Override
		public boolean isPlaying() {
			return mPlayer != null && mPlayer.isPlaying();
		}

		@Override
		public boolean isPauseing() {
			// False after release, which clears mPaused.
			return mPlayer != null && mPaused;
		}

		/** Resumes a paused song, or starts the selected one from its beginning. */
		@Override
		public void play() {
			// Resume branch: whether or not the listener allows it, play returns here without
			// reloading.
			if (mPlayer != null && mPaused) {
				if (mListener == null || mListener.onTrackStart()) {
					mPaused = false;
					mPlayer.start();
					mHandler.post(mProgressTick);
				}
				return;
			}
			release();
			Song song = mPlaylist == null ? null : mPlaylist.getSelectedSong();
			// With no playlist or no selection the service stays idle and the listener hears
			// nothing.
			if (song == null) {
				return;
			}
			if (mListener != null) {
				mListener.onTrackChanged(song);
			}
			mPlayer = new MediaPlayer();
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// A veto leaves the player prepared but not started.
					if (mListener == null || mListener.onTrackStart()) {
						mp.start();
						mHandler.post(mProgressTick);
					}
				}
			});
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The player is kept on completion, so its position remains readable.
					mHandler.removeCallbacks(mProgressTick);
					if (mListener != null) {
						mListener.onTrackCompletion();
					}
				}
			});
			mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					mBufferingPercent = percent;
					if (mListener != null) {
						mListener.onTrackBuffering(percent);
					}
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					streamError();
					// Returning true marks the error handled, so MediaPlayer won't also call
					// onCompletion.
					return true;
				}
			});
			try {
				// The address may be a file path or a URL; a failing setDataSource goes to
				// streamError.
				mPlayer.setDataSource(song.getAddres());
				mPlayer.prepareAsync();
			} catch (Exception e) {
				streamError();
			}
		}

		private void streamError() {
			release();
			if (mListener != null) {
				mListener.onTrackStreamError();
			}
		}

		@Override
		public void stop() {
			release();
			if (mListener != null) {
				mListener.onTrackStop();
			}
		}

		@Override
		public void pause() {
			// Pausing when not playing does nothing and sends no event.
			if (isPlaying()) {
				mPlayer.pause();
				mPaused = true;
				mHandler.removeCallbacks(mProgressTick);
				if (mListener != null) {
					mListener.onTrackPause();
				}
			}
		}

		/** Plays the next song; at the last one nothing changes. */
		@Override
		public void next() {
			if (mPlaylist != null) {
				skipTo(mPlaylist.getSelectedIndex() + 1);
			}
		}

		/** Plays the previous song; at the first one nothing changes. */
		@Override
		public void prev() {
			if (mPlaylist != null) {
				skipTo(mPlaylist.getSelectedIndex() - 1);
			}
		}

		@Override
		public void openPlaylist(Playlist playlist) {
			mPlaylist = playlist;
		}

		@Override
		public Playlist getPlaylist() {
			return mPlaylist;
		}

		@Override
		public void skipTo(int index) {
			if (mPlaylist != null && mPlaylist.select(index)) {
				// Releasing first clears mPaused, so play() loads the new song instead of resuming
				// the paused one.
				release();
				play();
			}
		}

		@Override
		public int getBufferingPercent() {
			// 0 once the player is gone, even though an old percent is still stored.
			return mPlayer == null ? 0 : mBufferingPercent;
		}

		@Override
		public void seekTo(int pos) {
			if (mPlayer != null) {
				mPlayer.seekTo(pos);
			}
		}
	};
}
