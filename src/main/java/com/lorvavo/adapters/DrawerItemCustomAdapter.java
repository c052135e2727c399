/*
 * Draws drawer entries from a fixed array, each row showing an icon and a label inflated from the
 * layout given to the constructor.
 */
package com.lorvavo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavo.android.R;
import com.lorvavo.dataholder.ObjectDrawerItem;

public class DrawerItemCustomAdapter extends ArrayAdapter<ObjectDrawerItem> {

	/**
	 * Kept because rows are inflated here; the layout must contain imageViewIcon and textViewName.
	 */
	private int layoutResourceId;

	public DrawerItemCustomAdapter(Context context, int layoutResourceId, ObjectDrawerItem[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled row is offered. Icon and text are overwritten on
		// every call, so a recycled row shows no stale content, and attachToRoot false leaves
		// attaching the row to the list.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		ObjectDrawerItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.imageViewIcon)).setImageResource(item.icon);
		((TextView) convertView.findViewById(R.id.textViewName)).setText(item.name);
		return convertView;
	}
}
