/*
 * Binds NewsItem objects to list rows. Each row shows a heading and an image loaded by Picasso,
 * and recycled rows reuse a cached ViewHolder. Tapping either view starts NewsDetailsActivity with
 * the item's id.
 */
package com.lorvavo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavo.NewsDetailsActivity;
import com.lorvavo.android.R;
import com.lorvavo.dataholder.NewsItem;
import com.lorvavo.util.Logger;
import com.lorvavo.util.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewsRowAdapter extends ArrayAdapter<NewsItem>{

	private Context context;
	private Activity activity;
    private ArrayList<NewsItem> data;

    public NewsRowAdapter(Activity activity, Context context, List<NewsItem> objects) {
        super(context, R.layout.row_news_item, objects);
        this.activity = activity;
        this.context = context;
        // The cast needs objects to be an ArrayList, else a ClassCastException is thrown; getCount
        // and getItem read this field directly.
        this.data = (ArrayList<NewsItem>) objects;
    }

    public int getCount() {
    	return data.size();
    }

    public NewsItem getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

    	try {

    		LayoutInflater inflater = activity.getLayoutInflater();

    		final ViewHolder holder;

    		// A null convertView means no row can be recycled, so a new one is inflated and its
    		// child lookups are cached in a holder stored as its tag.
    		if (convertView == null) {

    			convertView = inflater.inflate(R.layout.row_news_item, null);

    			holder = new ViewHolder();
    			holder.tvNewsHeading = (TextView) convertView.findViewById(R.id.tvNewsHeading);
    			holder.ivNewsImage = (ImageView) convertView.findViewById(R.id.ivNewsImage);

    			// Set tag to identify it's holder class
    			convertView.setTag(holder);

    		} else {
    			holder = (ViewHolder) convertView.getTag();
    		}

    		final NewsItem item = getItem(position);

			holder.tvNewsHeading.setText(item.getHeading());

			// When the URL fails Utility.isNotNull, null is handed to Picasso in place of the raw
			// value.
			Picasso.with(context).load(Utility.isNotNull(item.getImageUrl()) ? item.getImageUrl() : null)
					.into(holder.ivNewsImage);

			////////////////// CLICK LISTENERS /////////////////////

			holder.tvNewsHeading.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
						selectNews(item);
				}
			});

			// Listeners are set again on every bind so that a recycled row opens the item it now
			// shows, not the one it was built for.
			holder.ivNewsImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
						selectNews(item);
				}
			});

    	} catch (Exception e) {
    		// Any failure while binding is logged, and convertView is still returned even if it
    		// was not fully bound.
    		e.printStackTrace();
    		Logger.e("NewsRowAdapter", "getView() "+e.toString());
    	}

		return convertView;
    }

    private void selectNews(NewsItem item) {
    	Intent i = new Intent(context, NewsDetailsActivity.class);
    	i.putExtra("id", item.getId());
    	context.startActivity(i);
    }

    private class ViewHolder {
    	TextView tvNewsHeading;
    	ImageView ivNewsImage;
    }
}
