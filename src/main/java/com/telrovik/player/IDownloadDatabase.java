/*
 * Tracks songs in a download library, with a completion status and an availability check.
 */
package com.telrovik.player;

public interface IDownloadDatabase {
	public boolean addToLibrary(Song song);
	
	public void delFromLibrary(Song song);

	public void setStatus(Song song, boolean complete);

	public boolean songAvailable(Song song);
}
