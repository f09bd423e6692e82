package com.calretor.htuodanyy.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * An XListView that loads more by itself when its last row comes into view; not twice for the
 * same rows seen, so a failed load is not retried in a loop (the footer still retries).
 */
public class XListViewByAutoLoad extends XListView implements AbsListView.OnScrollListener {

	// the screens' name for the listener
	public interface OnLoadListener extends RefreshListener {
	}

	private int mLastSeen;

	public XListViewByAutoLoad(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void startRefresh() {
		refresh();
	}

	@Override
	void refresh() {
		mLastSeen = 0;
		super.refresh();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int seen = firstVisibleItem + visibleItemCount;
		if (visibleItemCount > 0 && seen != mLastSeen && seen >= totalItemCount && loadMore()) {
			mLastSeen = seen;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
