/*
 * Provides a ProgressBar animation that moves the bar's progress in a straight line from a start
 * value to an end value as the animation runs.
 */
package com.lormenix.britenglish.util;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class AnimationUtils {

    public static class ProgressBarAnimation extends Animation {
        private ProgressBar mProgressBar;
        private float mFrom;
        private float mTo;

        public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
            super();
            this.mProgressBar = progressBar;
            this.mFrom = from;
            this.mTo = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear blend: from 20 to 80 at interpolatedTime 0.5 gives 50. The int cast
            // truncates, so 49.9 shows as 49.
            float value = mFrom + (mTo - mFrom) * interpolatedTime;
            mProgressBar.setProgress((int) value);
        }
    }
}
