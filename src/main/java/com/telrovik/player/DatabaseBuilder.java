package com.telrovik.player;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Builds an instance of a class from a Cursor object.
 * 
 *
 */
public abstract class DatabaseBuilder<T>{
    /**
     * Construct a ContentValues object from a class instance.
     * @param object
     * @return
     */
    public abstract ContentValues deconstruct(T object);

    /**
     * Build an instance of a class from the current Cursor row.
     * @param cursor
     * @return
     */
    public abstract T build(Cursor cursor);

}
