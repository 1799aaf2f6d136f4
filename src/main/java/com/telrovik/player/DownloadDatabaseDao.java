/*
 * Tracks songs in the download library, a library table in the same client_record database that
 * DatabaseDao uses, with a downloaded flag per song. Rows are added with the flag cleared, the
 * flag is later set or cleared by song URL, and songAvailable checks it by id and type.
 */
package com.telrovik.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DownloadDatabaseDao implements IDownloadDatabase{
	
	private Context mContext;
	
	private static final String DB_NAME = "client_record";
	private static final String TABLE_LIBRARY = "library";
	
	public DownloadDatabaseDao(Context context){
		this.mContext = context;
		
		SQLiteDatabase db = getDb();
	        if(db != null)
	        {
	        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LIBRARY +
	                " (song_id INTEGER UNIQUE, downloaded INTEGER, song_name VARCHAR, song_url VARCHAR, song_type VARCHAR);");
	        db.close();
		}	
	}
	
	private SQLiteDatabase getDb(){
		return mContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	@Override
	public boolean addToLibrary(Song song) {
		SQLiteDatabase db = getDb();
		ContentValues values = new SongDatabaseBuilder().deconstruct(song);
		values.put("downloaded", 0);
		// insert returns -1 when the row is rejected, for example a second row with the same
		// UNIQUE song_id, so false means the song was already in the library or the write failed.
		long row = db.insert(TABLE_LIBRARY, null, values);
		db.close();
		return row != -1;
	}

	@Override
	public void delFromLibrary(Song song) {
		SQLiteDatabase db = getDb();
		// Rows are matched by URL rather than id, so every row sharing this song's URL is removed.
		String whereClause = "song_url=?";
		String[] where = { song.getAddres() };
		db.delete(TABLE_LIBRARY, whereClause, where);
		db.close();
	}

	@Override
	public void setStatus(Song song, boolean available) {
		SQLiteDatabase db = getDb();
		ContentValues values = new ContentValues();
		values.put("downloaded", (available ? 1 : 0));
		String whereClause = "song_url=?";
		String[] where = { song.getAddres() };
		db.update(TABLE_LIBRARY, values, whereClause, where);
		db.close();
	}

	@Override
	public boolean songAvailable(Song song) {
		boolean value = false;
		SQLiteDatabase db = getDb();
		if (db != null) 
		{
			String whereClause = " song_id=? and song_type=? and downloaded>0";
			String[] where = { song.getId() + "", song.getType() };
			Cursor c = db.query(TABLE_LIBRARY, null, whereClause, where, null,
			null, null);
			if (c != null) {
			if (c.moveToFirst()) {
			while (c.getPosition() != c.getCount()) {

			c.moveToNext();
			}
			}
			// The loop above only walks the cursor, and the result depends on the count alone, so
			// any row with this id, this type and a positive downloaded flag makes the song
			// available.
			if (c.getCount() > 0) {

			value = true;
			} else {
			value = false;
			}
			c.close();
			} else {
			value = false;
			}
			db.close();
			}
			return value;
	}

}
