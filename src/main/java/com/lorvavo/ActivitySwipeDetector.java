/*
 * Turns a single touch gesture on the view it listens to into a logged swipe direction. It
 * compares where the finger went down with where it lifted. The down position is kept in fields
 * between the two events, so one instance tracks one gesture at a time.
 */
package com.lorvavo;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.lorvavo.util.Logger;

/**
 * Detects horizontal and vertical swipes on the view that it is set on, and logs them for the activity.
 */
public class ActivitySwipeDetector implements View.OnTouchListener {

	static final String TAG = "ActivitySwipeDetector";
	/**
	 * Distance in view pixels that the longer axis of the movement must exceed before the gesture
	 * counts as a swipe.
	 */
	static final int MIN_DISTANCE = 100;

	private Activity activity;
	private float downX, downY;

	public ActivitySwipeDetector(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float deltaX = event.getX() - downX;
			float deltaY = event.getY() - downY;
			if (Math.max(Math.abs(deltaX), Math.abs(deltaY)) > MIN_DISTANCE) {
				// The larger axis wins and a tie goes vertical: deltaX -150 with deltaY 40 gives
				// left, while deltaX 0 with deltaY 120 gives down.
				String direction = Math.abs(deltaX) > Math.abs(deltaY) ? (deltaX > 0 ? "right" : "left")
						: (deltaY > 0 ? "down" : "up");
				Logger.v(TAG, activity.getLocalClassName() + " swiped " + direction);
				// True only for a recognised swipe, marking the event consumed; every other event
				// returns false and is left to the view's own handling.
				return true;
			}
		}
		return false;
	}
}
