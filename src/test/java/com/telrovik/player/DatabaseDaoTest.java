/*
 * Runs saved playlists and favorites through IDatabase on the Robolectric application, checking
 * the order of names listed, replacement on re-save, null for unknown names and removal. Songs are
 * built so that every field comes from one id.
 */
package com.telrovik.player;

import static com.telrovik.micdroid.Host.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Saved playlists and favorites, through the app's IDatabase. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseDaoTest {
	private final IDatabase database = new DatabaseDao(RuntimeEnvironment.getApplication());

	private static Song song(int id) {
		// Every field comes from the id, so song(3) has the name "song 3" and the path
		// "/music/3.mp3", and assertions can tell which song came back.
		return new Song("" + id, "song " + id, "/music/" + id + ".mp3", "user " + id, "type " + id);
	}

	private static Playlist playlist(int... ids) {
		Playlist playlist = new Playlist();
		for (int id : ids) {
			playlist.addSong(song(id));
		}
		return playlist;
	}

	@Test
	public void savesListsReplacesAndDeletesPlaylists() {
		database.savePlaylist(playlist(1, 2), "a");
		database.savePlaylist(playlist(3), "b");
		// Expected newest first: "b" was saved after "a".
		assertEquals(List.of("b", "a"), database.getAvailablePlaylists());
		assertEquals(List.of("song 1", "song 2"), names(database.loadPlaylist("a")));

		// Saving again under "a" replaces its songs instead of appending, and keeps the new order
		// 2, 3, 1.
		database.savePlaylist(playlist(2, 3, 1), "a");
		assertEquals(List.of("song 2", "song 3", "song 1"), names(database.loadPlaylist("a")));
		assertTrue(database.playlistExists("a"));
		assertFalse(database.playlistExists("c"));
		// An unknown name loads as null, not as an empty playlist.
		assertNull(database.loadPlaylist("c"));

		database.deletePlaylist("a");
		assertNull(database.loadPlaylist("a"));
		assertFalse(database.playlistExists("a"));
		assertEquals(List.of("b"), database.getAvailablePlaylists());
		assertEquals(List.of("song 3"), names(database.loadPlaylist("b")));
	}

	@Test
	public void keepsEachFavoriteOnce() {
		database.addToFavorites(song(1));
		database.addToFavorites(song(2));
		// Song 1 added a second time must leave a single entry.
		database.addToFavorites(song(1));
		Playlist favorites = database.getFavorites();
		assertEquals(List.of("song 1", "song 2"), names(favorites));
		favorites.select(0);
		Song first = favorites.getSelectedSong();
		// The id given as the string "1" comes back as the number 1.
		assertEquals(1, first.getId());
		assertEquals("/music/1.mp3", first.getAddres());
		assertEquals("type 1", first.getType());

		// A new Song with equal fields is enough to remove the favorite; it is not the object that
		// was added.
		database.removeFromFavorites(song(1));
		assertEquals(List.of("song 2"), names(database.getFavorites()));
	}
}
