/*
 * Touch-gesture callbacks that VideoControllerView implements to toggle controls, adjust levels
 * and step seek.
 */
package com.dravaro.vp.xvideoplayerpro;

public interface VideoGestureListener {
    void toggleControls();

    void adjustBrightnessOrVolume(float pct, int orientation);

    void seekStep(boolean forward);
}
