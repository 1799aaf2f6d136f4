package com.telrovik.micdroid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.telrovik.player.Playlist;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

/** Does the host's part that Robolectric leaves to a test: starting services, passing time. */
public class Host {
	/**
	 * One controller per service class name, so a repeated start reaches the same instance, as on
	 * a device.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	/** Starts each service that was asked for, creating it once, as the system would. */
	@SuppressWarnings("unchecked")
	public void startServices(Application app) throws Exception {
		Intent intent;
		// Drains every start queued so far, including ones from services started in this loop.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = services.get(name);
			if (service == null) {
				service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent)
						.create();
				services.put(name, service);
			}
			service.withIntent(intent).startCommand(0, services.size());
		}
	}

	/** A granted microphone that hands out a 440 Hz tone no faster than it would be spoken. */
	public static void startMicrophone(Application app) {
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			long frame;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					// Sleeps as long as the bytes last at 88200 bytes a second (44100 frames of 2
					// bytes), so 4096 bytes take 46 ms.
					Thread.sleep(size * 1000L / 88200);
				} catch (InterruptedException e) {
					// An interrupted read hands out no bytes.
					return 0;
				}
				// Little-endian 16-bit samples. frame carries over between calls so the tone runs
				// on without a seam. An odd last byte is left as it was.
				for (int i = offset; i + 1 < offset + size; i += 2, frame++) {
					// 12000 keeps the tone well inside the 16-bit range.
					short s = (short) (12000 * Math.sin(2 * Math.PI * 440 * frame / 44100));
					data[i] = (byte) s;
					data[i + 1] = (byte) (s >> 8);
				}
				return size;
			}
		});
	}

	/** Records about a second in Mic and opens the name screen on the take, as the toggle does. */
	public ActivityController<FileNameEntry> recordTake(Mic mic) throws Exception {
		mic.findViewById(R.id.recording_button).performClick();
		// Over one second, so the take's length shows as 00.01.
		Thread.sleep(1100);
		mic.findViewById(R.id.recording_button).performClick();
		Intent intent = shadowOf(mic).getNextStartedActivityForResult().intent;
		ActivityController<FileNameEntry> entry = Robolectric.buildActivity(FileNameEntry.class, intent).setup();
		// The name screen starts the player service as it opens, and Robolectric only queues that
		// start.
		startServices(mic.getApplication());
		return entry;
	}

	public <T extends Service> T service(Class<T> type) {
		return type.cast(services.get(type.getName()).get());
	}

	/** Runs the main looper, its clock moving on in steps, until done or timeout has passed. */
	public void runUntil(Application app, BooleanSupplier done, long timeoutMillis) throws Exception {
		// waited counts looper time, 50 ms a step. The 20 ms sleep gives background threads real
		// time to run.
		for (long waited = 0; !done.getAsBoolean() && waited < timeoutMillis; waited += 50) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			startServices(app);
		}
	}

	/** The names of a playlist's songs, in its order, read as the app reads a playlist. */
	public static List<String> names(Playlist playlist) {
		List<String> names = new ArrayList<>();
		// select returns false past the end, which stops the loop. The last song is left selected.
		for (int i = 0; playlist.select(i); i++) {
			names.add(playlist.getSelectedSong().getName());
		}
		return names;
	}

	/** A 16-bit mono PCM WAV file holding a sine tone. */
	public static File writeTone(File file, double seconds, double frequency) throws IOException {
		// One second gives 44100 frames, 88200 data bytes and an 88244-byte file.
		int rate = 44100, frames = (int) (seconds * rate);
		ByteBuffer wav = ByteBuffer.allocate(44 + frames * 2).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(36 + frames * 2).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
				.putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(frames * 2);
		for (int i = 0; i < frames; i++) {
			wav.putShort((short) (12000 * Math.sin(2 * Math.PI * frequency * i / rate)));
		}
		Files.write(file.toPath(), wav.array());
		return file;
	}

	/** The samples of a 16-bit mono PCM WAV file with a 44-byte header. */
	public static short[] samples(File file) throws IOException {
		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// Assumes the header is exactly 44 bytes, as Mic and writeTone write it.
		short[] samples = new short[(wav.capacity() - 44) / 2];
		wav.position(44);
		wav.asShortBuffer().get(samples);
		return samples;
	}

	/** The dominant frequency of a tone, from its rising zero crossings. */
	public static double frequency(short[] samples) {
		int crossings = 0;
		for (int i = 1; i < samples.length; i++) {
			if (samples[i - 1] < 0 && samples[i] >= 0) {
				crossings++;
			}
		}
		// 440 rising crossings in 44100 samples give 440 Hz. The result may be off by one crossing
		// over the whole length.
		return crossings * 44100.0 / samples.length;
	}
}
