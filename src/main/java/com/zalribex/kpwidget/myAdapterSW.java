/*
 * Binds a list of myItemSW to rows inflated from R.drawable.row_sw, filling the label, value and
 * time views from each item's title, description and time.
 */
package com.zalribex.kpwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row of R.drawable.row_sw per myItemSW: title, value and time stamp.
 */
public class myAdapterSW extends ArrayAdapter<myItemSW> {

	public myAdapterSW(Context context, ArrayList<myItemSW> items) {
		super(context, R.drawable.row_sw, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Reuses the row the ListView recycles, so inflation happens only for new rows;
		// attachToRoot false leaves adding the row to the list.
		if (row == null) row = LayoutInflater.from(getContext()).inflate(R.drawable.row_sw, parent, false);
		myItemSW item = getItem(position);
		((TextView) row.findViewById(R.id.label)).setText(item.getTitle());
		((TextView) row.findViewById(R.id.value)).setText(item.getDescription());
		((TextView) row.findViewById(R.id.time)).setText(item.getTime());
		return row;
	}
}
