package com.dravaro.vp.xvideoplayerpro;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns touches into player gestures: a tap toggles the controls, a vertical drag adjusts
 * brightness (left half, 1) or volume (right half, 2), a horizontal drag seeks in steps.
 */
public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final Activity activity;
    private final VideoGestureListener listener;
    // Decided by the first move of each gesture.
    private boolean horizontal;
    private boolean directionKnown;

    public PlayerGestureListener(Activity activity, VideoGestureListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        directionKnown = false;
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        listener.toggleControls();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent start, MotionEvent current, float distanceX, float distanceY) {
        float movedX = current.getX() - start.getX();
        float movedY = start.getY() - current.getY();
        if (!directionKnown) {
            horizontal = Math.abs(movedX) > Math.abs(movedY);
            directionKnown = true;
        }

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        if (horizontal)
            listener.seekStep(distanceX < 0);
        else
            listener.adjustBrightnessOrVolume(movedY / metrics.heightPixels, start.getX() < metrics.widthPixels / 2f ? 1 : 2);
        return true;
    }
}
