/*
 * Feeds category holders to a choice dialog, showing each one by its name rather than by its
 * toString text.
 */
package com.lorvavo.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorvavo.dataholder.CategoryInfo;

import java.util.List;

/**
 * Rows of a choice dialog: each category's name
 */
public class CategoryAdapter extends ArrayAdapter<CategoryInfo> {

	public CategoryAdapter(Context context, List<CategoryInfo> objects) {
		super(context, android.R.layout.select_dialog_item, objects);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The platform row layout has a TextView as its root, so the cast holds. The text that the
		// superclass set is then replaced with the name.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getName());
		return view;
	}
}
