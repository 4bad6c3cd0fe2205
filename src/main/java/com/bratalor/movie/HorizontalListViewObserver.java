/*
 * Reacts to adapter changes. A change sets dataChanged under the view's lock, and an invalidation
 * resets the view instead. Both cases then redraw and request layout.
 */
package com.bratalor.movie;

import android.database.DataSetObserver;

class HorizontalListViewObserver extends DataSetObserver {

	final HorizontalListView listView;

	HorizontalListViewObserver(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		synchronized (listView) {
			listView.dataChanged = true;
		}
		listView.invalidate();
		listView.requestLayout();
	}

	@Override
	public void onInvalidated() {
		listView.reset();
		listView.invalidate();
		listView.requestLayout();
	}
}
