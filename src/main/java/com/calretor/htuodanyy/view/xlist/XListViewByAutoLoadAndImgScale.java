/*
 * Wraps a single loadMore callback in the RefreshListener the parent list takes, forwarding
 * onLoadMore and ignoring onRefresh, so this list only ever loads more.
 */
package com.calretor.htuodanyy.view.xlist;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The profile's list: it only loads more, through OnXListLoadListener.
 */
public class XListViewByAutoLoadAndImgScale extends XListViewByAutoLoad {

	public interface OnXListLoadListener {
		void loadMore();
	}

	public XListViewByAutoLoadAndImgScale(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The listener is called directly, so a null one fails at the first load.
	 */
	public void setXListViewListener(final OnXListLoadListener listener) {
		setXListViewListener(new RefreshListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				listener.loadMore();
			}
		});
	}
}
