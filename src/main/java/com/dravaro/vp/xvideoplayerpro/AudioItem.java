/*
 * Holds one audio file's title, file path and duration, as MediaScanner copies them from a media
 * store row.
 */
package com.dravaro.vp.xvideoplayerpro;

public class AudioItem {

    final String title;
    final String path;
    final long duration;

    public AudioItem(String title, String path, long duration) {
        this.title = title;
        this.path = path;
        this.duration = duration;
    }
}
