package com.dravaro.vp.xvideoplayerpro;

/**
 * The surface size Ten_ResizeSurfaceView computes; 0 by 0 until set.
 */
public class SurfaceSize {
    int width;
    int height;
}
