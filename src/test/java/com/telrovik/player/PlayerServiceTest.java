/*
 * Drives playback through the application's IPlayerEngine on Robolectric's ShadowMediaPlayer,
 * recording each listener callback as a string in events so tests can check their order. setUp
 * builds a three-song playlist whose last song has no media info, opens it and plays. It then
 * starts services and idles the main looper, so the first track has started before any test runs.
 */
package com.telrovik.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrovik.micdroid.Host;
import com.telrovik.micdroid.MicApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** PlayerService's rules, reached through the application's engine as the screens reach it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
	private final Host host = new Host();
	private final List<String> events = new ArrayList<>();
	/**
	 * Returned by onTrackStart; when false, the engine stays silent.
	 */
	private boolean startAnswer = true;
	private MicApplication app;
	private IPlayerEngine engine;
	private Playlist playlist = new Playlist();

	@Before
	public void setUp() throws Exception {
		app = (MicApplication) RuntimeEnvironment.getApplication();
		engine = app.getPlayerEngineInterface();
		app.setPlayerEngineListener(new IPlayerEngineListener() {
			public void onTrackChanged(Song song) { events.add("changed " + song.getName()); }
			public void onTrackPause() { events.add("pause"); }
			public boolean onTrackStart() { events.add("start"); return startAnswer; }
			public void onTrackStop() { events.add("stop"); }
			public void onTrackBuffering(int percent) { }
			public void onTrackCompletion() { events.add("completion"); }
			public void onTrackProgress(int current, int total) { }
			public void onTrackStreamError() { events.add("error"); }
		});
		for (String name : new String[] { "a", "b", "broken" }) {
			// All songs share id "1"; only names and paths tell them apart.
			playlist.addSong(new Song("1", name, "/music/" + name + ".mp3", name, "111"));
			if (!name.equals("broken")) {
				// 5000 ms of media for each playable song; "broken" gets none, so opening it ends
				// in a stream error.
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/" + name + ".mp3"), new MediaInfo(5000, 0));
			}
		}
		playlist.select(0);
		engine.openPlaylist(playlist);
		engine.play();
		host.startServices(app);
		// Preparing and starting run on the main looper, so they happen only when it is idled.
		ShadowLooper.idleMainLooper();
	}

	private String selected() {
		return playlist.getSelectedSong().getName();
	}

	@Test
	public void movesThroughThePlaylistAndStaysAtItsEnds() {
		assertTrue(engine.isPlaying());
		assertEquals(List.of("changed a", "start"), events);
		// At the first song prev stays put and adds no event.
		engine.prev();
		assertEquals("a", selected());
		engine.next();
		ShadowLooper.idleMainLooper();
		assertEquals("b", selected());
		assertTrue(engine.isPlaying());
		// Index 7 is past the last index, 2, so the selection stays on "b".
		engine.skipTo(7);
		assertEquals("b", selected());
		engine.pause();
		assertTrue(engine.isPauseing());
		engine.play();
		assertTrue(engine.isPlaying());
		// Neither prev nor skipTo(7) left any event.
		assertEquals(List.of("changed a", "start", "changed b", "start", "pause", "start"), events);
	}

	@Test
	public void aListenerThatRefusesTheStartKeepsItSilent() {
		// The listener still hears "start", but the engine does not play.
		startAnswer = false;
		engine.next();
		ShadowLooper.idleMainLooper();
		assertFalse(engine.isPlaying());
		assertEquals("start", events.get(events.size() - 1));
	}

	@Test
	public void stopsAndReportsAStreamError() throws Exception {
		engine.stop();
		host.startServices(app);
		assertFalse(engine.isPlaying());
		assertEquals("stop", events.get(events.size() - 1));

		// Index 2 is "broken", whose missing media info produces the error event after the change.
		engine.skipTo(2);
		ShadowLooper.idleMainLooper();
		assertFalse(engine.isPlaying());
		assertEquals(List.of("changed broken", "error"), events.subList(events.size() - 2, events.size()));
	}
}
