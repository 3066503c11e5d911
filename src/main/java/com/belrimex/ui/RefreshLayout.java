package com.belrimex.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull down to refresh (SwipeRefreshLayout) plus pull up to load more: when the list given to
 * setFooterView is at its end and the finger moves up, the footer view is added under the last row
 * and OnLoadListener.onLoad() is called once; the caller ends it with setLoading(false).
 */
public class RefreshLayout extends SwipeRefreshLayout {

	private ListView listView;
	private View footerView;
	private OnLoadListener onLoadListener;
	private boolean loading = false;
	private final int touchSlop;
	// Y of the finger where the current pull began, and where it is now.
	private float downY;
	private float lastY;
	private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * The list whose end triggers loading, and the layout shown under it while loading.
	 */
	public void setFooterView(Context context, ListView listView, int layoutId) {
		this.listView = listView;
		this.footerView = LayoutInflater.from(context).inflate(layoutId,
				listView, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				RefreshLayout.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Dragging or flinging up to the end loads too (not a change of the data).
				if (scrollState != SCROLL_STATE_IDLE && canLoad()) {
					load();
				}
			}
		});
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/**
	 * true shows the footer under the list, false removes it and allows the next load.
	 */
	public void setLoading(boolean loading) {
		if (listView == null || this.loading == loading) {
			this.loading = loading;
			return;
		}
		this.loading = loading;
		if (loading) {
			listView.addFooterView(footerView, null, false);
		} else {
			listView.removeFooterView(footerView);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			lastY = downY;
			break;
		case MotionEvent.ACTION_MOVE:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			lastY = event.getY();
			if (canLoad()) {
				load();
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean canLoad() {
		return onLoadListener != null && listView != null && !loading
				&& !isRefreshing() && downY - lastY >= touchSlop && isAtEnd();
	}

	/**
	 * The list has rows and its last row is fully shown, and the view holding it (a ScrollView,
	 * say) cannot scroll further down either.
	 */
	private boolean isAtEnd() {
		if (listView.getCount() == 0 || listView.canScrollList(1)) {
			return false;
		}
		View child = listView;
		while (child.getParent() instanceof View && child.getParent() != this) {
			child = (View) child.getParent();
			if (child.canScrollVertically(1)) {
				return false;
			}
		}
		return true;
	}

	private void load() {
		// The same pull does not load again: the next load needs a new move up.
		downY = lastY;
		setLoading(true);
		onLoadListener.onLoad();
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
