/*
 * Routes GestureDetector callbacks into HorizontalListView. Down and fling go to the view's own
 * handlers, and scrolling shifts nextX and requests layout. Long presses and confirmed taps are
 * hit-tested against the visible children in screen coordinates to fire the view's item listeners.
 */
package com.bratalor.movie;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class HorizontalListViewGestureListener extends GestureDetector.SimpleOnGestureListener {

	final HorizontalListView listView;

	HorizontalListViewGestureListener(HorizontalListView listView) {
		this.listView = listView;
	}

	/**
	 * Compares the event's raw screen coordinates with the child's on-screen bounds, so offsets
	 * inside the list do not matter. The left and top edges count as inside; the right and bottom
	 * edges do not.
	 */
	private boolean isInsideView(MotionEvent event, View view) {
		Rect rect = new Rect();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int left = location[0];
		int right = left + view.getWidth();
		int top = location[1];
		int bottom = top + view.getHeight();
		rect.set(left, top, right, bottom);
		if (rect.contains((int) event.getRawX(),
				(int) event.getRawY())) {
			return true;
		}
		return false;
	}

	public boolean onDown(MotionEvent e) {
		return listView.onDown(e);
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return listView.onFling(e1, e2, velocityX, velocityY);
	}

	/**
	 * Stops at the first child that contains the press. The position and the item id both use
	 * index 1 + j + leftViewIndex; for example, with leftViewIndex at -1 the first child maps to
	 * 0.
	 */
	public void onLongPress(MotionEvent e) {
		int childCount = listView.getChildCount();
		for (int j = 0; j < childCount; j++) {
			View view = listView.getChildAt(j);
			if (isInsideView(e, view)) {
				if (listView.onItemLongClickListener != null) {
					int position = 1 + (j + listView.leftViewIndex);
					long id = listView.adapter.getItemId(j
							+ (1 + listView.leftViewIndex));
					listView.onItemLongClickListener.onItemLongClick(listView,
							view, position, id);
				}
				break;
			}
		}

	}

	/**
	 * distanceX is the drag distance since the last event, so nextX grows as the finger moves
	 * left. The update holds the same lock as onChanged.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		synchronized (listView) {
			listView.nextX = ((int) distanceX)
					+ listView.nextX;
		}
		// Layout is requested after the lock is released. The int cast drops the fraction of each
		// distanceX, so a move under one pixel per event does not shift the list.
		listView.requestLayout();
		return true;
	}

	/**
	 * Uses the same hit test and index arithmetic as onLongPress. A hit child fires the click
	 * listener and then the selected listener, each with the same position and id. The method
	 * returns true whether or not a child was hit.
	 */
	public boolean onSingleTapConfirmed(MotionEvent e) {
		for (int i = 0; i < listView.getChildCount(); i++) {
			View view = listView.getChildAt(i);
			if (isInsideView(e, view)) {
				if (listView.onItemClickListener != null) {
					int position = 1 + (i + listView.leftViewIndex);
					long id = listView.adapter.getItemId(1
							+ (i + listView.leftViewIndex));
					listView.onItemClickListener.onItemClick(listView, view, position,
							id);
				}
				if (listView.onItemSelectedListener != null) {
					int position = 1 + (i + listView.leftViewIndex);
					long id = listView.adapter.getItemId(1
							+ (i + listView.leftViewIndex));
					listView.onItemSelectedListener.onItemSelected(listView,
							view, position, id);
				}
				break;
			}
		}

		return true;
	}
}
