/*
 * Previews a WAV recording, optionally renders it through a SoundTouch stretch with one of four
 * presets, and returns a name and a file choice to the caller. onCreate reads the intent extras,
 * loads the native libraries and stops the shared player engine; findView binds the views and init
 * fills in the name and duration. A render runs on a worker thread, writes to a cache file and
 * then posts message 1005, whose handler plays the result on the UI thread. Player engine
 * callbacks drive the button label, the time text and the seek bar, and OK sends the result back
 * through setResult.
 */
package com.telrovik.micdroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.intervigil.wave.exception.InvalidWaveException;
import com.telrovik.micdroid.model.Recording;
import com.telrovik.player.IPlayerEngine;
import com.telrovik.player.IPlayerEngineListener;
import com.telrovik.player.Playlist;
import com.telrovik.player.Song;
import com.telrovik.player.ToolUtils;
import com.telrovik.player.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.tecunhuman.AndroidJNI;

/**
 * Lint is silenced for SimpleDateFormat patterns built without a Locale and for the anonymous
 * Handler subclass below.
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class FileNameEntry extends Activity {
	private EditText recording_name;
	private Button recording_play;
	private Button filename_entry_btn_ok;
	private Button filename_entry_btn_cancel;
	private SimpleDateFormat formatter;
	private SimpleDateFormat formattertime;
	private TextView recording_player_time;
	private TextView recording_time;
	private SeekBar recording_SeekBar;
	private String path;// 录音文件路径
	private Recording record;
	private View change_sound_1;
	private View change_sound_2;
	private View change_sound_3;
	private View change_sound_4;
	private View changge;
	// A single cache file that each render overwrites, so only the latest render is kept.
	private String outFilename;
	public static final String Tag = "FileNameEntry";
	public static final String Tag1 = "Mic";
	public static final String Tag2 = "RecordingLibrary";
	private String callerTag = "";
	private ImageView change_sound_1_image;
	private ImageView change_sound_2_image;
	private ImageView change_sound_3_image;
	private ImageView change_sound_4_image;
	// Preset code of the selected effect, 1001 to 1004; the default 1001 matches the first preset
	// that init highlights.
	private int type = 1001;
	// Zero means nothing has been rendered yet, and zero never equals a preset code, so the first
	// play of a non-library caller always renders.
	private int renderedType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.filename_entry);
		callerTag = getIntent().getStringExtra(FileNameEntry.Tag);
		path = getIntent().getStringExtra("path");
		// The native libraries must be loaded before AndroidJNI.soundStretch is used in
		// soundtouch.
		System.loadLibrary("soundtouch");
		System.loadLibrary("soundstretch");
		// Stops the shared engine if it holds a playlist, so audio from another screen does not
		// keep playing over this preview.
		if (getPlayerEngine().getPlaylist() != null) {
			getPlayerEngine().stop();
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		findView();
		outFilename = getCacheDir() + File.separator + "cache.wav";
		File file = new File(path);
		// finish() does not leave onCreate, and findView has already run by this point; init skips
		// its file work because isFile() is false.
		if (!file.exists()) {
			finish();
			ToolUtils.showToast(getApplicationContext(), "文件不存在");
		}
	}

	private void findView() {
		// With UTC and mm.ss, a millisecond count formats as minutes.seconds, for example 75000 ms
		// gives 01.15; durations of an hour or more wrap, since mm is minute of the hour.
		formattertime = new SimpleDateFormat("mm.ss");
		formattertime.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Local-time pattern used for the default recording name when the caller is not the
		// library.
		formatter = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
		recording_name = (EditText) findViewById(R.id.recording_name);
		recording_play = (Button) findViewById(R.id.recording_play);
		filename_entry_btn_ok = (Button) findViewById(R.id.filename_entry_btn_ok);
		filename_entry_btn_cancel = (Button) findViewById(R.id.filename_entry_btn_cancel);
		recording_player_time = (TextView) findViewById(R.id.recording_player_time);
		recording_time = (TextView) findViewById(R.id.recording_time);
		recording_SeekBar = (SeekBar) findViewById(R.id.recording_SeekBar);
		recording_SeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		change_sound_1 = findViewById(R.id.change_sound_1);
		change_sound_2 = findViewById(R.id.change_sound_2);
		change_sound_3 = findViewById(R.id.change_sound_3);
		change_sound_4 = findViewById(R.id.change_sound_4);
		changge = findViewById(R.id.changge);
		change_sound_1_image = (ImageView) findViewById(R.id.change_sound_1_image);
		change_sound_2_image = (ImageView) findViewById(R.id.change_sound_2_image);
		change_sound_3_image = (ImageView) findViewById(R.id.change_sound_3_image);
		change_sound_4_image = (ImageView) findViewById(R.id.change_sound_4_image);
		// One listener handles every click and dispatches on the view id; recording_name has no
		// case, so clicking it does nothing.
		recording_name.setOnClickListener(mOkBtnListener);
		recording_play.setOnClickListener(mOkBtnListener);
		filename_entry_btn_ok.setOnClickListener(mOkBtnListener);
		filename_entry_btn_cancel.setOnClickListener(mOkBtnListener);
		change_sound_1.setOnClickListener(mOkBtnListener);
		change_sound_2.setOnClickListener(mOkBtnListener);
		change_sound_3.setOnClickListener(mOkBtnListener);
		change_sound_4.setOnClickListener(mOkBtnListener);
		// init needs the bound views and the formatter, so it must run last.
		init();
	}

	private void init() {
		change_sound_1_image.setBackgroundResource(R.drawable.filter_selected);
		change_sound_2_image.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		change_sound_3_image.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		change_sound_4_image.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		File file = new File(path);
		if (file.isFile()) {
			try {
				// Recording reads the file; on any of the caught exceptions the stack trace is
				// printed and the name and time keep their layout defaults.
				record = new Recording(file);
				recording_time.setText(record.time());
				String name = record.getName();
				// The extension is cut only when a dot follows the first character, so "take.wav"
				// becomes "take" while ".wav" stays as is.
				if (name.lastIndexOf(".") > 0) {
					name = name.substring(0, name.lastIndexOf("."));
				}
				recording_name.setText(name);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (InvalidWaveException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// callerTag is null when the intent has no FileNameEntry.Tag extra, and this call would
			// then throw; opening from the recording library hides the effect row and keeps the
			// file's own name, while any other caller gets a timestamped default name.
			if (callerTag.equals(Tag2)) {
				changge.setVisibility(View.GONE);
			} else {
				recording_name.setText(formatter.format(new Date()));
				changge.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Get access to the player engine from the application.
	 * 
	 * @return the player engine for the player screen.
	 */
	private IPlayerEngine getPlayerEngine() {
		// The engine is looked up from the application on each call and is shared with other
		// screens.
		return MicApplication.getInstance().getPlayerEngineInterface();
	}

	/**
	 * Set player engine listener back to this class when the activity resumes.
	 */
	@Override
	protected void onResume() {
		// Registering on every resume routes engine events back to this screen after another
		// screen has taken the listener.
		MicApplication.getInstance()
				.setPlayerEngineListener(mPlayerEngineListener);

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping here keeps playback from outliving the screen.
		if (getPlayerEngine().isPlaying()) {
			getPlayerEngine().stop();
		}
	}

	private boolean isplay = false;

	private View.OnClickListener mOkBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_sound_1:
				// Each preset sets type, highlights its own image, clears the other three and sets
				// the deltas later passed to soundtouch; rate stays 0. Nothing is rendered until
				// Play is pressed.
				type = 1001;
				change_sound_1_image.setBackgroundResource(R.drawable.filter_selected);
				change_sound_2_image.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				change_sound_3_image.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				change_sound_4_image.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				tempo = 0;
				pitch = 0;
				rate = 0;
				break;
			case R.id.change_sound_2:
				type = 1002;
				change_sound_2_image.setBackgroundResource(R.drawable.filter_selected);
				change_sound_1_image.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				change_sound_3_image.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				change_sound_4_image.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				tempo = 4;
				pitch = 4;
				rate = 0;
				break;
			case R.id.change_sound_3:
				type = 1003;
				change_sound_3_image.setBackgroundResource(R.drawable.filter_selected);
				change_sound_2_image.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				change_sound_1_image.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				change_sound_4_image.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				tempo = -4;
				pitch = -4;
				rate = 0;
				break;
			case R.id.change_sound_4:
				type = 1004;
				change_sound_4_image.setBackgroundResource(R.drawable.filter_selected);
				change_sound_2_image.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				change_sound_3_image.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				change_sound_1_image.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				tempo = 10;
				pitch = 10;
				rate = 0;
				break;
			case R.id.recording_play:
				// Play acts as a toggle: a playing track is paused, otherwise playback or a render
				// starts.
				if (getPlayerEngine().isPlaying()) {
					getPlayerEngine().pause();
				} else {
					if (callerTag.equals(Tag2)) {
						// A library caller hears the original file at path, and no effect is
						// applied.
						Song mSong = new Song("1021", "高品质录音机", path,
								"高品质录音机", "111");
						Player(mSong);
					} else {
						// renderedType records which effect was last rendered into outFilename, so
						// an effect is rendered only once: if it equals type, the cached file is
						// played as is, otherwise it is rendered again with the current tempo,
						// pitch and rate.
						if (renderedType == type) {
							Song mSong = new Song("1021", "高品质录音机",
									outFilename, "高品质录音机", "111");
							Player(mSong);
						} else {
							// Once set, isplay stays true; OK reports cache.wav only while it holds
							// the selected effect (renderedType == type), and record.wav otherwise.
							isplay = true;
							// The seek bar is reset before the render, because the rendered file
							// can differ in length from the last track.
							recording_SeekBar.setProgress(0);
							soundtouch(tempo, pitch, rate);
						}
					}
				}
				break;
			case R.id.filename_entry_btn_ok:
				String name = recording_name.getText().toString();
				// If name is null or empty, display a toast with message
				if (name == null) {
					ToolUtils.showToast(getBaseContext(), getResources()
							.getString(R.string.invalid_name_alert_message));
				} else if (name.length() > 0) {
					// If recording path chosen successfully, return sucess with
					// data back
					Intent data = new Intent();
					data.putExtra("NAME_ENTRY_FILENAME_RESULT", name);
					Intent intent = getIntent();
					if (intent != null) {
						// The caller's recording index is echoed back only when present; -1 is the
						// default when the extra is missing.
						int updateRecording = intent.getIntExtra(
								"NAME_ENTRY_RECORDING", -1);
						if (updateRecording > -1) {
							data.putExtra("NAME_ENTRY_RECORDING",
									updateRecording);
						}
					}
					// Only a bare file name is returned, and the caller must resolve it to the
					// actual file.
					if (isplay && renderedType == type) {
						data.putExtra("PATH_ENTRY_FILEPATH_RESULT", "cache.wav");
					}else{
						data.putExtra("PATH_ENTRY_FILEPATH_RESULT", "record.wav");
					}
					setResult(RESULT_OK, data);
					finish();
				} else {
					ToolUtils.showToast(getBaseContext(), getResources()
							.getString(R.string.invalid_name_alert_message));
				}

				break;
			case R.id.filename_entry_btn_cancel:
				finish();
				break;
			}
		}
	};
	// Deltas handed to the native stretch; the zero defaults match preset 1001.
	private float tempo = 0;
	private float pitch = 0;
	private float rate = 0;

	// If the engine's selected song has a different address, its playlist is emptied first. The
	// application playlist, or a new one when none exists, then selects or adds the song, is
	// opened and played. A song with the same address leaves the playlist untouched.
	public void Player(Song mSong) {
		if (getPlayerEngine() != null && getPlayerEngine().getPlaylist() != null
				&& getPlayerEngine().getPlaylist().getSelectedSong() != null
				&& !getPlayerEngine().getPlaylist().getSelectedSong()
						.getAddres().equals(mSong.getAddres())) {
			// Removed from the end, so that no removal shifts an entry still to be removed.
			for (int i = getPlayerEngine().getPlaylist().size() - 1; i >= 0; i--) {
				getPlayerEngine().getPlaylist().remove(i);
			}
			getPlayerEngine().isPlaying();

		}
		Playlist mPlaylist = MicApplication.getInstance()
				.fetchPlaylist();
		if (mPlaylist == null) {
			mPlaylist = new Playlist();
		}
		mPlaylist.selectOrAdd(mSong);
		getPlayerEngine().openPlaylist(mPlaylist);
		getPlayerEngine().play();
	}

	/**
	 * Player engine listener for all the events occurred inside the player
	 * engine.
	 */
	private IPlayerEngineListener mPlayerEngineListener = new IPlayerEngineListener() {

		@Override
		public boolean onTrackStart() {
			// The label switches to the pause text while a track plays; returning true lets the
			// track start.
			recording_play.setText("暂停");
			return true;
		}

		@Override
		public void onTrackStop() {
			// formattertime is mm.ss in UTC, so 0 ms shows as 00.00 under any local offset.
			recording_player_time.setText(formattertime.format(0));
			recording_SeekBar.setProgress(0);
			recording_play.setText("播放");
		}

		@Override
		public void onTrackPause() {
			recording_play.setText("播放");
		}

		@Override
		public void onTrackCompletion() {
			recording_player_time.setText(formattertime.format(0));
			recording_SeekBar.setProgress(0);
			recording_play.setText("播放");
		}

		@Override
		public void onTrackBuffering(int percent) {
		}

		@Override
		public void onTrackChanged(Song currentPlaying) {
			recording_play.setText("暂停");
		}

		@Override
		public void onTrackStreamError() {
			ToolUtils.showToast(getApplicationContext(), "歌曲播放错误");
			recording_play.setText("播放");
		}

		@Override
		public void onTrackProgress(int currentPostion, int duration) {
			// Ticks where the position has reached the duration are skipped, and onTrackCompletion
			// then resets the display.
			if (currentPostion < duration) {
				recording_player_time.setText(formattertime
						.format(currentPostion));
				recording_time.setText(formattertime.format(duration));
				// Setting the max to the duration makes progress units milliseconds, the same
				// units seekTo receives.
				recording_SeekBar.setMax(duration);
				recording_SeekBar.setProgress(currentPostion);
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// Holds the last progress, whether the user set it or the code did; it is read only when a
		// drag ends.
		int mProgress;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// A drag while paused or stopped moves the bar but does not seek.
			if (getPlayerEngine().isPlaying()) {
				getPlayerEngine().seekTo(mProgress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			mProgress = progress;
		}
	};

	// The Handler is created while the activity is constructed on the main thread, so
	// handleMessage runs on the UI thread.
	public Handler mRenderDoneHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message code 1005 means the render is done; the same number becomes the Song id.
			case 1005:
				renderedType = type;
				Tools.dismissProgressDialog();
				Song mSong = new Song(msg.what + "", "高品质录音机", outFilename,
						"高品质录音机", "111");
				Player(mSong);
				break;
			default:
				break;
			}
		}
	};

	private void soundtouch(final float tempoDelta, final float pitchDelta,
			final float rateDelta) {
		// The dialog shown here is dismissed only in the 1005 handler.
		Tools.showProgressDialog(FileNameEntry.this,
				getResources().getString(R.string.autotalent_progress_msg));
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The call blocks this worker thread while it reads path and writes outFilename
				// with the given deltas.
				AndroidJNI.soundStretch.process(path, outFilename, tempoDelta,
						pitchDelta, rateDelta);
				// The engine is stopped before the handler opens the new cache file.
				getPlayerEngine().stop();
				// The 800 ms delay comes before message 1005, which marks the effect as rendered
				// (renderedType = type) and plays the file; playback is started from the handler so
				// it runs on the UI thread, not on this worker thread.
				mRenderDoneHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mRenderDoneHandler.sendEmptyMessage(1005);
					}
				}, 800);
			}
		}).start();
	}
}
