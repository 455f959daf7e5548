/*
 * Holds one video's title, file path and duration, as MediaScanner copies them from the media
 * store; the values never change after construction.
 */
package com.dravaro.vp.xvideoplayerpro;

public class VideoItem {

    private final String title;
    private final String path;
    private final long duration;

    public VideoItem(String title, String path, long duration) {
        this.title = title;
        this.path = path;
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    /**
     * In milliseconds.
     */
    public long getDuration() {
        return duration;
    }
}
