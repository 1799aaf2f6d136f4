/*
 * Paged-loading callbacks: asks whether data may load, and reports the current page and the total.
 */
package com.telrovik.player;

public interface IOnPageLoadListener {
	boolean canLoadData();	
	void onPageChanging(int page, int total);
}
