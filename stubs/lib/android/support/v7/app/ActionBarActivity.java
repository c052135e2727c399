/*
 * Stand-in for the support library's ActionBarActivity, which no registry here serves:
 * an Activity whose support action bar is the framework's own.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class ActionBarActivity extends Activity {

	public void setSupportActionBar(Toolbar toolbar) {
		setActionBar(toolbar);
	}

	/**
	 * Returns the framework ActionBar; the library's returns its own support ActionBar.
	 */
	public ActionBar getSupportActionBar() {
		return getActionBar();
	}
}
