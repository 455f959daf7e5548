/*
 * Stands in for the device's media provider in Robolectric tests. install registers it under the
 * MediaStore authority, and onCreate builds an in-memory SQLite database with identical video and
 * audio tables. Tests fill rows through add, and the app later reads them through query and
 * removes them through delete. query and delete take the table name from the URI's second path
 * segment, so a URI whose path is external/video/media reaches the video table. insert and update
 * change nothing, and getType returns null.
 */
package com.dravaro.vp.xvideoplayerpro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * Plays the device's media store in tests: videos and audios in an in-memory database, queried and
 * deleted through the "media" authority as the app does.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Stays null until onCreate runs, so add, query and delete must come after install.
     */
    private SQLiteDatabase db;

    public static FakeMediaStore install() {
        // Robolectric creates the provider, calls onCreate and registers it for the authority, so
        // the returned instance is the one the app's content resolver reaches.
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each install starts with empty tables.
        db = SQLiteDatabase.create(null);
        // Both tables get the same columns, so any code that reads one table can read the other.
        for (String table : new String[]{"video", "audio"})
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT,"
                    + " _display_name TEXT, duration INTEGER, _size INTEGER, datetaken INTEGER)");
        return true;
    }

    /** Adds a file to the "video" or "audio" table; title and display name come from its name. */
    public long add(String table, String path, long duration, long dateTaken) {
        ContentValues values = new ContentValues();
        // The file name is the text after the last slash: "/sdcard/Movies/zoo.mp4" gives the
        // display name "zoo.mp4" and the title "zoo". The name must contain a dot, or lastIndexOf
        // returns -1 and substring throws.
        String name = path.substring(path.lastIndexOf('/') + 1);
        values.put("title", name.substring(0, name.lastIndexOf('.')));
        values.put("_data", path);
        values.put("_display_name", name);
        values.put("duration", duration);
        // Every row gets the same size of 1000.
        values.put("_size", 1000);
        values.put("datetaken", dateTaken);
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return db.insert(table, null, values);
    }

    private static String table(Uri uri) {
        // Index 1 of the path segments, so the path needs at least two segments.
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The selection, its arguments and the sort order pass straight to SQLite, with no
        // grouping.
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The passed selection is ignored; the row whose _id equals the URI's last segment is
        // deleted, and the count of deleted rows (0 or 1) is returned.
        return db.delete(table(uri), "_id = ?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
