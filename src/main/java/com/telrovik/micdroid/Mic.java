/*
 * Records the microphone as 16-bit mono PCM at 44100 Hz into a fixed cache WAV, then copies the
 * version the naming screen picks into the library folder under the name it returns. The toggle's
 * listener drives startRecording and stopRecording, while a worker thread drains AudioRecord into
 * a RandomAccessFile and a main-thread Handler ticks the mm:ss timer. The volatile recording flag
 * is the only signal between the threads. stopRecording clears it and joins the worker, which
 * finishes the header, before the path is handed on.
 */
package com.telrovik.micdroid;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.recordl.micdroid.helper.ApplicationHelper;
import com.telrovik.player.ToolUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The app's start: its toggle records the microphone into record.wav in the cache folder, then
 * hands the take to FileNameEntry to be named and saved in the library folder.
 */
public class Mic extends Activity {
	/**
	 * Feeds both AudioRecord and the header, so the header's byte rate (rate × 2 for mono 16-bit)
	 * always matches what was captured.
	 */
	private static final int SAMPLE_RATE = 44100;
	/**
	 * onActivityResult ignores results carrying any other request code.
	 */
	private static final int REQUEST_NAME_ENTRY = 1;

	private ToggleButton recording_button;
	private TextView recording_timer;
	private AudioRecord audioRecord;
	private Thread recorder;
	/**
	 * Volatile so the worker thread sees the main thread's false write; without it the read loop
	 * might never end.
	 */
	private volatile boolean recording;
	private long startTime;
	private File recordFile;
	private final Handler handler = new Handler();

	private final Runnable timerTick = new Runnable() {
		@Override
		public void run() {
			// Example: 75,000 ms since startTime gives 75 s, shown as "01:15"; the task reposts
			// itself until stopRecording removes it.
			long seconds = (SystemClock.uptimeMillis() - startTime) / 1000;
			recording_timer.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		recording_button = (ToggleButton) findViewById(R.id.recording_button);
		recording_timer = (TextView) findViewById(R.id.recording_timer);
		recording_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// The recording guard matters when startRecording fails: its setChecked(false)
				// re-enters this listener while recording is still false, so stopRecording never
				// runs on a recorder that was never started.
				if (isChecked) {
					startRecording();
				} else if (recording) {
					stopRecording();
				}
			}
		});
		// The result isn't awaited; if permission is denied, AudioRecord fails its state check and
		// startRecording shows the warning toast instead.
		if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 0);
		}
	}

	private void startRecording() {
		// getMinBufferSize returns a negative error code on unsupported settings; max turns that
		// into a 4096-byte buffer.
		int bufferSize = Math.max(4096, AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		// Every take reuses this one cache file; setLength(0) below truncates the previous take.
		recordFile = new File(getCacheDir(), "record.wav");
		final RandomAccessFile out;
		try {
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				throw new IOException("microphone not available");
			}
			out = new RandomAccessFile(recordFile, "rw");
			out.setLength(0);
			// Zero-length placeholder so samples start at byte 44; the worker overwrites it once
			// the real length is known.
			out.write(waveHeader(0));
		} catch (IOException e) {
			// Frees the microphone on failure; the state is checked before any file is opened, so
			// no file handle needs closing on that path.
			audioRecord.release();
			ToolUtils.showToast(this, getString(R.string.unable_to_configure_audio_warning));
			recording_button.setChecked(false);
			return;
		}
		final byte[] buffer = new byte[bufferSize];
		audioRecord.startRecording();
		// Must be set before the thread starts, or its loop could see false and exit at once.
		recording = true;
		recorder = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (recording) {
						int read = audioRecord.read(buffer, 0, buffer.length);
						// read can return 0 or a negative error code; only positive counts are
						// written.
						if (read > 0) {
							out.write(buffer, 0, read);
						}
					}
					out.seek(0);
					// Example: one second of audio is 88,200 data bytes in an 88,244-byte file, so
					// the header gets data size 88,200 and RIFF size 88,236.
					out.write(waveHeader((int) out.length() - 44));
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		recorder.start();
		startTime = SystemClock.uptimeMillis();
		handler.post(timerTick);
	}

	private void stopRecording() {
		recording = false;
		handler.removeCallbacks(timerTick);
		try {
			// Joining ensures the header is final and the file closed before FileNameEntry reads
			// it.
			recorder.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Stopped only after the join, so no read is still running on the recorder.
		audioRecord.stop();
		audioRecord.release();
		Intent intent = new Intent(this, FileNameEntry.class);
		intent.putExtra("path", recordFile.getAbsolutePath());
		intent.putExtra(FileNameEntry.Tag, FileNameEntry.Tag1);
		startActivityForResult(intent, REQUEST_NAME_ENTRY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_NAME_ENTRY) {
			return;
		}
		if (resultCode != RESULT_OK) {
			ToolUtils.showToast(this, getString(R.string.recording_save_canceled));
			return;
		}
		// The result carries a bare file name, such as record.wav or cache.wav, resolved against
		// the cache folder.
		File source = new File(getCacheDir(), data.getStringExtra("PATH_ENTRY_FILEPATH_RESULT"));
		File target = new File(ApplicationHelper.getLibraryDirectory(),
				data.getStringExtra("NAME_ENTRY_FILENAME_RESULT") + ".wav");
		try {
			// If the library folder doesn't exist, the copy throws an IOException and the error
			// toast shows; an existing take with the same name is overwritten.
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			ToolUtils.showToast(this, getString(R.string.recording_save_success));
		} catch (IOException e) {
			ToolUtils.showToast(this, getString(R.string.recording_io_error_warning));
		}
	}

	/** The 44-byte header of a 16-bit mono PCM WAV file holding dataLength bytes. */
	private static byte[] waveHeader(int dataLength) {
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		// 36 is the header's 44 bytes minus the 8 taken by "RIFF" and the size field itself.
		header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVEfmt ".getBytes());
		// fmt chunk: length 16, format 1 (PCM), 1 channel, sample rate, byte rate 88,200, block
		// align 2, 16 bits per sample.
		header.putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
				.putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
		header.put("data".getBytes()).putInt(dataLength);
		return header.array();
	}
}
