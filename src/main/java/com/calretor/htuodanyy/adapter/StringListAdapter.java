/*
 * Shows each string of the list as one row of the platform's one-line list item, whose root view
 * is itself a TextView, so the text is set on the row without a view lookup.
 */
package com.calretor.htuodanyy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretor.htuodanyy.adapter.base.BaseListAdapter;

import java.util.List;

/**
 * One text a row.
 */
public class StringListAdapter extends BaseListAdapter<String> {

	public StringListAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when the list view has no recycled row to hand back.
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}
}
