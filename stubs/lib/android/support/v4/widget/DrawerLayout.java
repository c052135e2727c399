/*
 * Stand-in for the support library's DrawerLayout, which no registry here serves: a FrameLayout that holds
 * the content and a drawer (the child with start gravity), shows the drawer over the content while it is
 * open, and tells its listener when the drawer opens or closes.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

	public interface DrawerListener {
		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);
	}

	private DrawerListener listener;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getDrawer().setVisibility(GONE);
	}

	public View getDrawer() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (((LayoutParams) child.getLayoutParams()).gravity == Gravity.START) {
				return child;
			}
		}
		throw new IllegalStateException("DrawerLayout has no child with start gravity");
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	public boolean isDrawerOpen(View drawerView) {
		return drawerView.getVisibility() == VISIBLE;
	}

	public void openDrawer(View drawerView) {
		if (!isDrawerOpen(drawerView)) {
			// The drawer shows at once, where the library's DrawerLayout slides it in.
			drawerView.setVisibility(VISIBLE);
			drawerView.bringToFront();
			if (listener != null) {
				listener.onDrawerOpened(drawerView);
			}
		}
	}

	public void closeDrawer(View drawerView) {
		if (isDrawerOpen(drawerView)) {
			drawerView.setVisibility(GONE);
			if (listener != null) {
				listener.onDrawerClosed(drawerView);
			}
		}
	}
}
