/*
 * Queries the external video or audio collection through the content resolver with one shared
 * column list, and turns each row into a VideoItem or an AudioItem. Both getters go through query
 * and read the columns by position, so the projection's order binds them.
 */
package com.dravaro.vp.xvideoplayerpro;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's media store. Each row is read as title, file path and duration in ms.
 */
public class MediaScanner {

    /**
     * The order here fixes the positions read below: 0 is the title, 1 the path and 2 the
     * duration.
     */
    private static final String[] PROJECTION = {MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DURATION};

    private final Context context;

    public MediaScanner(Context context) {
        this.context = context;
    }

    public List<VideoItem> getVideos() {
        List<VideoItem> videos = new ArrayList<>();
        Cursor cursor = query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // The resolver returns null when the query cannot run, and that gives an empty list rather
        // than an error.
        if (cursor == null)
            return videos;

        while (cursor.moveToNext())
            videos.add(new VideoItem(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
        // Closed once every row has been copied; the items hold plain values and need the cursor
        // no longer.
        cursor.close();
        return videos;
    }

    public List<AudioItem> getAudios() {
        List<AudioItem> audios = new ArrayList<>();
        Cursor cursor = query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        if (cursor == null)
            return audios;

        while (cursor.moveToNext())
            audios.add(new AudioItem(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
        cursor.close();
        return audios;
    }

    private Cursor query(Uri uri) {
        return context.getContentResolver().query(uri, PROJECTION, null, null, null);
    }
}
