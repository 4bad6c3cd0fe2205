/*
 * Requests a fresh layout of its HorizontalListView whenever it runs, for callers that need that
 * step as a Runnable.
 */
package com.bratalor.movie;

class HorizontalListViewLayoutRunnable implements Runnable {

	final HorizontalListView listView;

	HorizontalListViewLayoutRunnable(HorizontalListView listView) {
		this.listView = listView;
	}

	public void run() {
		listView.requestLayout();
	}
}
