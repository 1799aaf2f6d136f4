package com.telrovik.player;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An ordered list of songs with one of them selected (-1 while none is).
 */
public class Playlist implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<Song> songs = new ArrayList<Song>();
	/**
	 * An index into songs, or -1 while none is selected.
	 */
	private int selected = -1;

	public int size() {
		return songs.size();
	}

	public void addSong(Song song) {
		songs.add(song);
	}

	/**
	 * Removes the song at index; the selection follows the song it was on, or is cleared when
	 * that song is removed.
	 */
	public Song remove(int index) {
		// With song 3 selected, removing index 1 moves the selection to 2, and removing index 3
		// clears it.
		if (index < selected) {
			selected--;
		} else if (index == selected) {
			selected = -1;
		}
		return songs.remove(index);
	}

	/**
	 * Selects the song with the same address, adding the song at the end when none has it.
	 */
	public void selectOrAdd(Song song) {
		for (int i = 0; i < songs.size(); i++) {
			// Matched by address alone; id and name are not compared.
			if (songs.get(i).getAddres().equals(song.getAddres())) {
				selected = i;
				return;
			}
		}
		songs.add(song);
		selected = songs.size() - 1;
	}

	/**
	 * Selects the song at index; false, with the selection left as it was, when there is none.
	 */
	public boolean select(int index) {
		if (index < 0 || index >= songs.size()) {
			return false;
		}
		selected = index;
		return true;
	}

	public int getSelectedIndex() {
		return selected;
	}

	public Song getSelectedSong() {
		return selected < 0 ? null : songs.get(selected);
	}
}
