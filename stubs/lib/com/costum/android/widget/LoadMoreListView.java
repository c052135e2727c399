/*
 * Stand-in for LoadMoreListView, which no registry here serves: a ListView that asks its listener for more
 * rows when it is scrolled to its last row, once for each new set of rows, and not again until it is told
 * with onLoadMoreComplete() that the rows asked for have come.
 */
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener onLoadMoreListener;
	private int rowsAtLastLoad = 0;
	private boolean loadingMore = false;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (onLoadMoreListener != null && !loadingMore && totalItemCount > rowsAtLastLoad
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			rowsAtLastLoad = totalItemCount;
			loadingMore = true;
			onLoadMoreListener.onLoadMore();
		}
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
