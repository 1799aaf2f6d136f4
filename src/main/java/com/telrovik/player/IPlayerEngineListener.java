/*
 * Receives playback events: track change, start, pause, stop, buffering percent, progress,
 * completion and stream errors. onTrackStart returns a boolean.
 */
package com.telrovik.player;

public interface IPlayerEngineListener {

	void onTrackChanged(Song song);

	void onTrackPause();

	boolean onTrackStart();

	void onTrackStop();

	void onTrackBuffering(int percent);

	void onTrackCompletion();

	void onTrackProgress(int current, int total);
	
	void onTrackStreamError();
}
