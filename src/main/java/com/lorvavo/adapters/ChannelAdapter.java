/*
 * Feeds channel holders to a choice dialog, showing each one by its name rather than by its
 * toString text.
 */
package com.lorvavo.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorvavo.dataholder.ChannelInfo;

import java.util.List;

/**
 * Rows of a choice dialog: each channel's name
 */
public class ChannelAdapter extends ArrayAdapter<ChannelInfo> {

	public ChannelAdapter(Context context, List<ChannelInfo> objects) {
		super(context, android.R.layout.select_dialog_item, objects);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout is a bare TextView, which makes the cast valid; the superclass text is
		// overwritten with the channel name.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getName());
		return view;
	}
}
