package com.telrovik.player;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Maps a Song to and from the song_id, song_name, song_url and song_type columns that the
 * favorites and library tables share.
 */
public class SongDatabaseBuilder extends DatabaseBuilder<Song> {
	@Override
	public ContentValues deconstruct(Song song) {
		ContentValues values = new ContentValues();
		// Written as an int and read back as text in build, where Song parses it.
		values.put("song_id", song.getId());
		values.put("song_name", song.getName());
		values.put("song_url", song.getAddres());
		values.put("song_type", song.getType());
		return values;
	}

	/** The row's song; its user name is its name, which the tables don't keep apart. */
	@Override
	public Song build(Cursor cursor) {
		// Every column must be in the cursor's projection, or getColumnIndex returns -1.
		String name = cursor.getString(cursor.getColumnIndex("song_name"));
		return new Song(cursor.getString(cursor.getColumnIndex("song_id")), name,
				cursor.getString(cursor.getColumnIndex("song_url")), name,
				cursor.getString(cursor.getColumnIndex("song_type")));
	}
}
