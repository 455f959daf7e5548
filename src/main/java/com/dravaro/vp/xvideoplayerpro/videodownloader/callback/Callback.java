/*
 * A one-method listener whose onEvent passes no data to its implementers.
 */
package com.dravaro.vp.xvideoplayerpro.videodownloader.callback;

public interface Callback {

    void onEvent();

}
