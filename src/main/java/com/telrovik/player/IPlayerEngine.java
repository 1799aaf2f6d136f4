/*
 * Playback control over a Playlist: play, pause, stop, next and previous, skipping, seeking and
 * buffering percent. Events go to the listener passed to setListener.
 */
package com.telrovik.player;

public interface IPlayerEngine {
	void setListener(IPlayerEngineListener listener);

	boolean isPlaying();

	boolean isPauseing();
	
	void play();

	void stop();

	void pause();

	void next();

	void prev();

	void openPlaylist(Playlist playlist);

	Playlist getPlaylist();

	void skipTo(int index);

	int getBufferingPercent();

	void seekTo(int pos);
}
