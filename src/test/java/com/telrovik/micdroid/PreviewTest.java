/*
 * Robolectric tests of the naming screen's preview. It renders an effect into cache.wav behind a
 * progress dialog, plays through PlayerService via the application's engine, shows elapsed and
 * total time on a seek bar, and chooses which file name to return. Host delivers the service start
 * intents and advances the main looper, since playback reaches the engine only through those. A
 * library file opened with Tag2 shows no effects and replaces any open playlist with just that
 * file.
 */
package com.telrovik.micdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrovik.player.IPlayerEngine;
import com.telrovik.player.Playlist;
import com.telrovik.player.Song;

import java.io.File;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** The name screen previews a take through the player service, plain or through an effect. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
	private final Host host = new Host();
	private MicApplication app;
	private FileNameEntry entry;

	/**
	 * The default zone, restored in tearDown.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() {
		app = (MicApplication) RuntimeEnvironment.getApplication();
		// A half-hour offset, under which a duration formatted as a local time is 30 minutes off.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
	}

	@After
	public void tearDown() {
		ShadowAudioRecord.clearSource();
		TimeZone.setDefault(zone);
	}

	private IPlayerEngine engine() {
		return app.getPlayerEngineInterface();
	}

	private String text(int id) {
		return ((TextView) entry.findViewById(id)).getText().toString();
	}

	/** Chooses an effect and presses play, then waits out its render and the start of playback. */
	private File render(int effect) throws Exception {
		// Deleted first so the render must rewrite it and its length reflects only this effect.
		File cache = new File(entry.getCacheDir(), "cache.wav");
		cache.delete();
		entry.findViewById(effect).performClick();
		entry.findViewById(R.id.recording_play).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog must show during the render and be gone once playback runs; the render may
		// take up to 20 s.
		host.runUntil(app, () -> engine().isPlaying(), 20000);
		assertFalse(dialog.isShowing());
		return cache;
	}

	@Test
	public void previewsATakeThroughItsEffects() throws Exception {
		Host.startMicrophone(app);
		Mic mic = Robolectric.buildActivity(Mic.class).setup().get();
		ActivityController<FileNameEntry> controller = host.recordTake(mic);
		entry = controller.get();
		File take = new File(mic.getCacheDir(), "record.wav");
		File cache = new File(entry.getCacheDir(), "cache.wav");
		// ShadowMediaPlayer prepares only sources it has info for; this gives cache.wav a 3000 ms
		// duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cache.getPath()), new MediaInfo(3000, 0));

		File effect4 = render(R.id.change_sound_4);
		assertEquals(R.drawable.filter_selected, shadowOf(entry.findViewById(R.id.change_sound_4_image)
				.getBackground()).getCreatedFromResId());
		// The label shown while playing.
		assertEquals("暂停", text(R.id.recording_play));
		short[] original = Host.samples(take), faster = Host.samples(effect4);
		// Effect 4 shortens the take about 1.1 times, within 3%.
		assertEquals(original.length / 1.1, faster.length, original.length * 0.03);
		// Ten semitones up: 440 × 2^(10/12) ≈ 784 Hz, within 25 Hz.
		assertEquals(440 * Math.pow(2, 10 / 12.0), Host.frequency(faster), 25);

		entry.findViewById(R.id.recording_play).performClick();
		assertEquals("播放", text(R.id.recording_play));
		assertFalse(engine().isPlaying());
		entry.findViewById(R.id.recording_play).performClick();
		assertEquals("暂停", text(R.id.recording_play));

		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		// 1.1 s into the 3000 ms source; under the half-hour zone a duration formatted as local
		// time would show 30 minutes off.
		assertEquals("00.01", text(R.id.recording_player_time));
		assertEquals("00.03", text(R.id.recording_time));
		SeekBar bar = (SeekBar) entry.findViewById(R.id.recording_SeekBar);
		assertEquals(3000, bar.getMax());
		assertTrue(bar.getProgress() >= 1000);
		bar.setProgress(0);
		// The seek happens when touch ends, so the listener is called directly.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
		assertTrue(bar.getProgress() < 1000);
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		// After the 3 s source ends, the time, the bar and the label all reset.
		assertEquals("00.00", text(R.id.recording_player_time));
		assertEquals(0, bar.getProgress());
		assertEquals("播放", text(R.id.recording_play));

		int dialogs = ShadowDialog.getShownDialogs().size();
		entry.findViewById(R.id.recording_play).performClick();
		host.runUntil(app, () -> engine().isPlaying(), 2000);
		// Replaying without changing the effect opens no new dialog, so the earlier render is
		// reused.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		long effect4Length = effect4.length();
		entry.findViewById(R.id.recording_play).performClick();
		File effect2 = render(R.id.change_sound_2);
		// Effect 2's output differs in length from both effect 4's and the original take.
		assertNotEquals(effect4Length, effect2.length());
		assertNotEquals(take.length(), effect2.length());

		entry.findViewById(R.id.change_sound_1).performClick();
		entry.findViewById(R.id.filename_entry_btn_ok).performClick();
		// Effect 1 returns the unprocessed take, while effect 2 below returns the rendered
		// cache.wav.
		assertEquals("record.wav", shadowOf(entry).getResultIntent().getStringExtra("PATH_ENTRY_FILEPATH_RESULT"));
		entry.findViewById(R.id.change_sound_2).performClick();
		entry.findViewById(R.id.filename_entry_btn_ok).performClick();
		assertEquals("cache.wav", shadowOf(entry).getResultIntent().getStringExtra("PATH_ENTRY_FILEPATH_RESULT"));
		assertTrue(engine().isPlaying());
		controller.pause().stop().destroy();
		// Destroying the screen sends the service an intent that stops playback, and Host delivers
		// it.
		host.startServices(app);
		assertFalse(engine().isPlaying());
	}

	@Test
	public void fromTheLibraryPlaysTheFileItselfWithoutEffects() throws Exception {
		File saved = Host.writeTone(new File(app.getFilesDir(), "song one.wav"), 1, 440);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getPath()), new MediaInfo(1000, 0));
		Intent intent = new Intent(app, FileNameEntry.class).putExtra("path", saved.getPath())
				.putExtra(FileNameEntry.Tag, FileNameEntry.Tag2);
		entry = Robolectric.buildActivity(FileNameEntry.class, intent).setup().get();
		host.startServices(app);
		// A library file shows no effect choices.
		assertEquals(View.GONE, entry.findViewById(R.id.changge).getVisibility());
		// The name is shown without its .wav extension.
		assertEquals("song one", text(R.id.recording_name));
		assertEquals("00.01", text(R.id.recording_time));

		// A three-song playlist opened beforehand, to show that playing the library file replaces
		// it.
		Playlist earlier = new Playlist();
		for (int i = 0; i < 3; i++) {
			earlier.addSong(new Song("" + i, "earlier", "/earlier/" + i + ".wav", "earlier", "111"));
		}
		earlier.select(0);
		engine().openPlaylist(earlier);

		entry.findViewById(R.id.recording_play).performClick();
		host.runUntil(app, () -> engine().isPlaying(), 2000);
		// The engine's playlist is now just the saved file.
		assertEquals(1, engine().getPlaylist().size());
		assertEquals(saved.getPath(), engine().getPlaylist().getSelectedSong().getAddres());
		assertEquals("暂停", ((Button) entry.findViewById(R.id.recording_play)).getText().toString());
	}
}
