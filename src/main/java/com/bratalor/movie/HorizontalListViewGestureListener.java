package com.bratalor.movie;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class HorizontalListViewGestureListener extends GestureDetector.SimpleOnGestureListener {

	final HorizontalListView listView;

	HorizontalListViewGestureListener(HorizontalListView horizontallistview) {
		listView = horizontallistview;
	}

	/**
	 * Both sides are in screen coordinates: getRawX/getRawY are compared with the bounds from
	 * getLocationOnScreen.
	 */
	private boolean isInsideView(MotionEvent motionevent, View view) {
		Rect rect = new Rect();
		int ai[] = new int[2];
		view.getLocationOnScreen(ai);
		int i = ai[0];
		int j = i + view.getWidth();
		int k = ai[1];
		int l = k + view.getHeight();
		rect.set(i, k, j, l);
		if (rect.contains((int) motionevent.getRawX(),
				(int) motionevent.getRawY())) {
			return true;
		}
		return false;
	}

	public boolean onDown(MotionEvent motionevent) {
		return listView.onDown(motionevent);
	}

	public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f,
			float f1) {
		return listView.onFling(motionevent, motionevent1, f, f1);
	}

	/**
	 * Reports only the first child under the press. Its position is leftViewIndex + 1 + child
	 * index: leftViewIndex -1 with child 0 gives position 0. The same value is passed to
	 * adapter.getItemId.
	 */
	public void onLongPress(MotionEvent motionevent) {
		int i = listView.getChildCount();
		for (int j = 0; j < i; j++) {
			View view = listView.getChildAt(j);
			if (isInsideView(motionevent, view)) {
				if (listView.onItemLongClickListener != null) {
					android.widget.AdapterView.OnItemLongClickListener onitemlongclicklistener = listView.onItemLongClickListener;
					HorizontalListView horizontallistview = listView;
					int k = 1 + (j + listView.leftViewIndex);
					long l = listView.adapter.getItemId(j
							+ (1 + listView.leftViewIndex));
					onitemlongclicklistener.onItemLongClick(horizontallistview,
							view, k, l);
				}
				break;
			}
		}

	}

	/**
	 * f is the drag distance since the last event, so nextX grows as the finger moves left. The
	 * update holds the same lock as onChanged.
	 */
	public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f,
			float f1) {
		synchronized (listView) {
			HorizontalListView horizontallistview = listView;
			horizontallistview.nextX = ((int) f)
					+ horizontallistview.nextX;
		}
		listView.requestLayout();
		return true;
	}

	/**
	 * For the first child hit, calls the click listener and then the selection listener, using the
	 * same position formula as onLongPress. Always returns true, even when the tap misses every
	 * child.
	 */
	public boolean onSingleTapConfirmed(MotionEvent motionevent) {
		for (int i = 0; i < listView.getChildCount(); i++) {
			View view = listView.getChildAt(i);
			if (isInsideView(motionevent, view)) {
				if (listView.onItemClickListener != null) {
					android.widget.AdapterView.OnItemClickListener onitemclicklistener = listView.onItemClickListener;
					HorizontalListView horizontallistview = listView;
					int j = 1 + (i + listView.leftViewIndex);
					long l = listView.adapter.getItemId(1
							+ (i + listView.leftViewIndex));
					onitemclicklistener.onItemClick(horizontallistview, view, j,
							l);
				}
				if (listView.onItemSelectedListener != null) {
					android.widget.AdapterView.OnItemSelectedListener onitemselectedlistener = listView.onItemSelectedListener;
					HorizontalListView horizontallistview1 = listView;
					int k = 1 + (i + listView.leftViewIndex);
					long l1 = listView.adapter.getItemId(1
							+ (i + listView.leftViewIndex));
					onitemselectedlistener.onItemSelected(horizontallistview1,
							view, k, l1);
				}
				break;
			}
		}

		return true;
	}
}
