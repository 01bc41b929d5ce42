package com.lormenix.britenglish.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports an upward swipe (fling) on a view through onSwipeTop. Other touches are not consumed,
 * so the view's own click handling keeps working.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector mGestureDetector;

    public OnSwipeTouchListener(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // True only for the event that completes a swipe.
        return mGestureDetector.onTouchEvent(event);
    }

    public void onSwipeTop() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                return false;
            }

            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // Mostly vertical, far and fast enough, and upwards (y shrinks).
            if (Math.abs(diffY) > Math.abs(diffX)
                    && Math.abs(diffY) > SWIPE_THRESHOLD
                    && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD
                    && diffY < 0) {
                onSwipeTop();
                return true;
            }
            return false;
        }
    }
}
