/*
 * Keeps saved playlists and favorite songs in the private SQLite database client_record. A
 * playlist's contents live in a separate app-private file, and the playlist table maps each name
 * to an auto-incremented key from which that file name is formed. Favorites are stored as rows
 * that SongDatabaseBuilder converts to and from ContentValues. The constructor creates both
 * tables, and every public method opens its own connection and closes it before returning.
 */
package com.telrovik.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DatabaseDao implements IDatabase{
	
	private Context mContext;
	
	private static final String DB_NAME = "client_record";
	private static final String TABLE_PLAYLIST = "playlist";
	private static final String SJP_EXT = ".sjp";
	private static final String TABLE_FAVORITES = "favorites";
	
	
	public DatabaseDao(Context context){
		this.mContext = context;
		create();
	}
	
	private void create(){
		
		SQLiteDatabase db = mContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	    // FileName is the AUTOINCREMENT key, so each new playlist row gets a fresh number, and
	    // PlaylistName is UNIQUE, so a name maps to at most one row.
	    db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PLAYLIST + " (PlaylistName VARCHAR UNIQUE, FileName INTEGER PRIMARY KEY AUTOINCREMENT);");
        // song_id is UNIQUE, so adding a song whose id is already a favorite makes the insert fail
        // rather than store a duplicate.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITES + " (song_id INTEGER UNIQUE, song_name VARCHAR, song_url VARCHAR, song_type VARCHAR);");
        db.close();
	}
	
	
	@Override
	public void savePlaylist(Playlist playlist, String playlistName) {
		// The old file and its row are removed, so the playlist is saved under a fresh file name.
		deletePlaylist(playlistName);
		SQLiteDatabase db = mContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		// Get unique file name for playlist from database. Create new if necessary.
		String fileName = queryForFileName(playlistName, db);
		// After the delete above, the lookup finds no row, so a row is inserted and read back; if
		// SQLite assigns key 7, the playlist is written to the file 7.sjp.
		if(fileName == null){
			ContentValues values = new ContentValues();		
			values.put("PlaylistName", playlistName);
			db.insert(TABLE_PLAYLIST, null, values);		
			fileName = queryForFileName(playlistName, db);
		}
		Tools.saveObjectToFile(mContext, fileName, playlist);
		db.close();
	}

	@Override
	public Playlist loadPlaylist(String playlistName) {
		Playlist playlist = null;
		// A name with no row gives null, while a listed name whose file loads as null gives an
		// empty Playlist instead.
		if(getAvailablePlaylists().contains(playlistName)){
			SQLiteDatabase db = mContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			String fileName = queryForFileName(playlistName, db);
			playlist = (Playlist) Tools.loadObjectFromFile(mContext, fileName);
			if(playlist == null){
				playlist = new Playlist();
			}
			db.close();
		}	
		return playlist;
	}

	@Override
	public void deletePlaylist(String playlistName) {
		SQLiteDatabase db = mContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		String fileName = queryForFileName(playlistName, db);
		if(fileName != null){
			mContext.deleteFile(fileName);
			// The file is removed before the row, because the row holds the only link from the
			// name to the file.
			db.delete(TABLE_PLAYLIST, "PlaylistName = ?", new String[]{playlistName});
		}	
		db.close();
	}

	@Override
	public boolean playlistExists(String playlistName) {
		boolean value = false;
		SQLiteDatabase db = getDb();

		String[] columns = {"PlaylistName"};
		String[] where = {playlistName};
		Cursor c = db.query(TABLE_PLAYLIST, columns, "PlaylistName = ?", where, null, null, null);
		if(c != null && c.getCount() > 0){
			value = true;
		}	
		c.close();
		db.close();
		return value;
	}

	@Override
	public ArrayList<String> getAvailablePlaylists() {
		ArrayList<String> playlists = new ArrayList<String>();
		SQLiteDatabase db = mContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);

		String[] columns = {"PlaylistName"};
		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop adds
		// nothing and an empty list is returned.
		Cursor c = db.query(TABLE_PLAYLIST, columns, null, null, null, null, "PlaylistName DESC");
		if(c != null){
			c.moveToFirst();
			int columnIndex = c.getColumnIndex("PlaylistName");
			while(!c.isAfterLast()){
				playlists.add(c.getString(columnIndex));
				c.moveToNext();
			}
		}	
		c.close();	
		db.close();
		return playlists;
	}
	
	@Override
	public void addToFavorites(Song song){
		SQLiteDatabase db = getDb();
		db.insert(TABLE_FAVORITES, null, new SongDatabaseBuilder().deconstruct(song));
		db.close();
	}
	
	@Override
	public void removeFromFavorites(Song song){
		SQLiteDatabase db = getDb();
		String[] where = {song.getId() + ""};
		db.delete(TABLE_FAVORITES, "song_id = ?", where);
		db.close();
	}
	
	@Override
	public Playlist getFavorites(){
		Playlist favoritesPlaylist = new Playlist();
		SQLiteDatabase db = getDb();
		SongDatabaseBuilder builder = new SongDatabaseBuilder();
		Cursor c = db.query(TABLE_FAVORITES, null, null, null, null, null, null);
		// Each row is rebuilt into a Song and appended in the order the query returns them.
		while (c.moveToNext()) {
			favoritesPlaylist.addSong(builder.build(c));
		}
		c.close();
		db.close();
		return favoritesPlaylist;
	}
	
	private String queryForFileName(String playlistName, SQLiteDatabase db){
		String fileName = null;
		String[] columns = {"FileName"};
		String[] where = {playlistName};
		
		// Only the first matching row is read, and the UNIQUE name column allows at most one; its
		// integer key plus .sjp forms the file name, and null is returned when no row exists.
		Cursor c = db.query(TABLE_PLAYLIST, columns, "PlaylistName = ?", where, null, null, "PlaylistName desc");
		if(c != null && c.getCount() > 0){
			int columnIndex = c.getColumnIndex("FileName");
			c.moveToFirst();  		
			int file_id = c.getInt(columnIndex);
			fileName = file_id + SJP_EXT;
		}
		c.close();
		return fileName;
	}
	
	private SQLiteDatabase getDb(){
		return mContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}
}
