/*
 * Stand-in for the support library's ActionBarDrawerToggle, which no registry here serves: the toolbar's
 * navigation icon, and the action bar's home item, open and close the drawer while the indicator is enabled.
 */
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private final Toolbar toolbar;
	private final Drawable indicator;
	private final int openDrawerContentDescRes, closeDrawerContentDescRes;
	private boolean drawerIndicatorEnabled = true;

	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.toolbar = toolbar;
		// The toolbar's icon is the indicator; the library draws its own drawer arrow.
		this.indicator = toolbar.getNavigationIcon();
		this.openDrawerContentDescRes = openDrawerContentDescRes;
		this.closeDrawerContentDescRes = closeDrawerContentDescRes;
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	private void toggle() {
		if (drawerIndicatorEnabled) {
			View drawer = drawerLayout.getDrawer();
			if (drawerLayout.isDrawerOpen(drawer)) {
				drawerLayout.closeDrawer(drawer);
			} else {
				drawerLayout.openDrawer(drawer);
			}
		}
	}

	/** Shows the drawer indicator, the toolbar's navigation icon as it was given, with what a tap on it does. */
	public void syncState() {
		// When disabled the icon stays; the library shows the up indicator.
		if (drawerIndicatorEnabled) {
			toolbar.setNavigationIcon(indicator);
			toolbar.setNavigationContentDescription(drawerLayout.isDrawerOpen(drawerLayout.getDrawer())
					? closeDrawerContentDescRes : openDrawerContentDescRes);
		}
	}

	public void setDrawerIndicatorEnabled(boolean enable) {
		drawerIndicatorEnabled = enable;
		syncState();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		syncState();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item != null && item.getItemId() == android.R.id.home && drawerIndicatorEnabled) {
			toggle();
			return true;
		}
		return false;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		syncState();
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		syncState();
	}
}
