package com.belrimex.ui.delslide;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belrimex.knifemarket.app.R;

/**
 * A list whose rows are swiped left to show their delete button (the view R.id.delete_action in
 * the row, hidden otherwise); swiping the row right, or touching anywhere else, hides it again.
 * At most one row is open. The button's own click does the deleting; after the row is gone the
 * owner calls deleteItem().
 */
public class DelSlideListView extends ListView {

	private OnDeleteListioner deleteListioner;
	private ListViewonSingleTapUpListenner singleTapUpListenner;
	private final int touchSlop;

	// Adapter position whose delete button shows, or INVALID_POSITION.
	private int openPosition = INVALID_POSITION;

	private float downX;
	private float downY;
	private int downPosition;
	private boolean swiping;
	private boolean moved;
	// The gesture only closed the open row: none of it reaches the rows.
	private boolean swallowing;

	public DelSlideListView(Context context) {
		this(context, null);
	}

	public DelSlideListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public DelSlideListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDeleteListioner(OnDeleteListioner deleteListioner) {
		this.deleteListioner = deleteListioner;
	}

	public void setSingleTapUpListenner(
			ListViewonSingleTapUpListenner singleTapUpListenner) {
		this.singleTapUpListenner = singleTapUpListenner;
	}

	/**
	 * Rows come from adapter, each with its delete button shown or hidden as it is bound.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = INVALID_POSITION;
		super.setAdapter(adapter == null ? null : new DeleteButtonAdapter(adapter));
	}

	/**
	 * The open row's data was removed: no row is open any more.
	 */
	public void deleteItem() {
		openPosition = INVALID_POSITION;
		showDeleteButtons();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			downPosition = pointToPosition((int) x, (int) y);
			swiping = false;
			moved = false;
			swallowing = false;
			if (openPosition != INVALID_POSITION && !onOpenDeleteButton(x, y)) {
				close();
				swallowing = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (swallowing) {
				return true;
			}
			float dx = x - downX;
			float dy = y - downY;
			if (!moved && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
				moved = true;
				if (Math.abs(dx) > Math.abs(dy) && isDataRow(downPosition)) {
					// A sideways move over a row is a swipe: the rows and the list's own
					// scrolling and clicking get a cancel instead.
					swiping = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
			}
			if (swiping) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swallowing) {
				swallowing = false;
				return true;
			}
			if (swiping) {
				swiping = false;
				if (x - downX < 0) {
					int position = downPosition - getHeaderViewsCount();
					if (deleteListioner == null
							|| deleteListioner.isCandelete(position)) {
						openPosition = position;
						showDeleteButtons();
					}
				}
				return true;
			}
			boolean handled = super.dispatchTouchEvent(ev);
			if (!moved && singleTapUpListenner != null) {
				singleTapUpListenner.onSingleTapUp();
			}
			return handled;
		case MotionEvent.ACTION_CANCEL:
			if (swallowing || swiping) {
				swallowing = false;
				swiping = false;
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isDataRow(int position) {
		return position != INVALID_POSITION
				&& position >= getHeaderViewsCount()
				&& position < getCount() - getFooterViewsCount();
	}

	/**
	 * Whether (x, y) is on the delete button of the open row.
	 */
	private boolean onOpenDeleteButton(float x, float y) {
		View row = getChildAt(openPosition + getHeaderViewsCount()
				- getFirstVisiblePosition());
		if (row == null) {
			return false;
		}
		View button = row.findViewById(R.id.delete_action);
		if (button == null || button.getVisibility() != View.VISIBLE) {
			return false;
		}
		Rect rect = new Rect();
		button.getDrawingRect(rect);
		offsetDescendantRectToMyCoords(button, rect);
		return rect.contains((int) x, (int) y);
	}

	private void close() {
		openPosition = INVALID_POSITION;
		showDeleteButtons();
		if (deleteListioner != null) {
			deleteListioner.onBack();
		}
	}

	/**
	 * Shows the delete button of the open row only, on the rows shown now.
	 */
	private void showDeleteButtons() {
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		for (int i = 0; i < getChildCount(); i++) {
			showDeleteButton(getChildAt(i), first + i);
		}
	}

	private void showDeleteButton(View row, int position) {
		View button = row.findViewById(R.id.delete_action);
		if (button != null) {
			button.setVisibility(position == openPosition ? View.VISIBLE
					: View.GONE);
		}
	}

	/**
	 * The caller's adapter, with each row's delete button set as the row is bound (rows are
	 * reused for other positions).
	 */
	private class DeleteButtonAdapter extends HeaderViewListAdapter {

		DeleteButtonAdapter(ListAdapter adapter) {
			super(null, null, adapter);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = getWrappedAdapter().getView(position, convertView, parent);
			showDeleteButton(row, position);
			return row;
		}
	}
}
