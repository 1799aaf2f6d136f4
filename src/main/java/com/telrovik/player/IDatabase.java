/*
 * Saves and loads playlists by title and manages a favorites playlist; DownloadService uses
 * loadPlaylist and savePlaylist.
 */
package com.telrovik.player;

import java.util.ArrayList;

public interface IDatabase {
	void savePlaylist(Playlist playlist, String title);

	Playlist loadPlaylist(String title);

	ArrayList<String> getAvailablePlaylists();

	boolean playlistExists(String title);

	void deletePlaylist(String title);

	Playlist getFavorites();

	void addToFavorites(Song song);

	void removeFromFavorites(Song song);
}
