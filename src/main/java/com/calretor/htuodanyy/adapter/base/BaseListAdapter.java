/*
 * Keeps the adapter's own copy of the rows, plus the context and inflater that subclasses use in
 * getView. Every method that changes the rows edits that copy and then calls notifyDataSetChanged
 * so the attached list view redraws. Subclasses supply getView.
 */
package com.calretor.htuodanyy.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over its own copy of a list; subclasses make the rows.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mList = new ArrayList<>();

	public BaseListAdapter(Context context, List<T> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		setData(list);
	}

	// replaces the rows; null clears them
	public void setData(List<T> list) {
		// Copying means later edits to the caller's list do not reach the rows until setData is
		// called again.
		mList = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
		notifyDataSetChanged();
	}

	public void addData(List<T> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public List<T> getData() {
		// Returns the internal copy; changes made through it skip notifyDataSetChanged.
		return mList;
	}

	public void removeItem(int position) {
		mList.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
