/*
 * Lists the device's videos whose stored path contains "Fb Video", newest first by date taken, and
 * lets the user play, share or delete each one. loadVideos runs one MediaStore query and keeps its
 * cursor in a field, so it must run before the list asks for rows. The adapter, playVideo and
 * shareVideo all read a row by moving that shared cursor to the list position, and each resets the
 * shared columnIndex before reading. Deleting re-queries and replaces the cursor. onCreate also
 * asks the media scanner to scan the "Fb video" folder, and onDestroy closes the cursor.
 */
package com.dravaro.vp.xvideoplayerpro.videodownloader;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dravaro.vp.xvideoplayerpro.R;

import java.io.File;

public class FBVideoActivity extends AppCompatActivity {
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Rows of the "Fb Video" query, shared by the adapter and the play and share actions;
     * deleteVideo replaces it and onDestroy closes it.
     */
    private Cursor cursor;
    /**
     * Scratch column index, overwritten by every method just before it reads a column, so no value
     * carries over between calls.
     */
    private int columnIndex;
    ListView listView;
    /**
     * Row count of the current cursor, set after each query; the adapter's getCount returns it.
     */
    int count;
    Toolbar toolbar;

    /**
     * Only logs the scanned path and the content Uri the scanner reports for it.
     */
    class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener{

        @Override
        public void onScanCompleted(String path, Uri uri) {
            Log.i("ExternalStorage", "Scanned " + path + ":");
            Log.i("ExternalStorage", "-> uri=" + uri);
        }
    }

    private void loadVideos() {

        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                             MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE };
        // With the wildcard value below, this matches any DATA path containing "Fb Video"
        // anywhere, for example a path ending in "/Fb Video/clip.mp4".
        String Where = MediaStore.Video.Media.DATA + " like?";
        String WhereVal[] = {"%" + "Fb Video" + "%"};
        String OrderBy = MediaStore.Video.Media.DATE_TAKEN + " DESC";
        cursor  =  getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                                                  Where, WhereVal,OrderBy);
        count = cursor.getCount();

       listView = findViewById(R.id.list_view);
        // The application context is used only to get an inflater for the rows.
        VideoListAdapter adapter = new VideoListAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void onBackClicked(View view) {
        finish();
    }

    public class VideoListAdapter extends BaseAdapter {
        private Context context;

        VideoListAdapter(Context context ) {
            this.context = context;
        }

        private void onPlayClicked(int position, View view) {
            playVideo(position);
        }

         private void onShareClicked(int position, View view) {
             shareVideo(position);
        }

        /**
         * The id comes from the path lookup in getView, not from the list position.
         */
        private void deleteVideo(int position, long id, View view) {
            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToPosition(position);
            // Builds the content Uri from the id found in getView; for an id of 42 this is the
            // external video Uri with "/42" appended.
            Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

            // The return value is the number of rows removed; 0 leaves the cursor and the list as
            // they were.
            int rowsDeleted = getContentResolver().delete(contentUri, null, null);
            // Used only in the log message below.
            String path = contentUri.getEncodedPath();
            if (rowsDeleted == 0) {
                Log.e("path:", "Could not delete " + path + " :(");
            }
            else {
                try{
                String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                                     MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE };
                String Where = MediaStore.Video.Media.DATA + " like?";
                String WhereVal[] = { "%" + "Fb Video" + "%" };
                String OrderBy = MediaStore.Video.Media.DATE_TAKEN + " DESC";
                // Re-querying replaces the field, after closing the old cursor, so that positions
                // and count match the list again after a row is gone.
                cursor.close();
                cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                    projection, Where, WhereVal, OrderBy);
                count = cursor.getCount();
                // Makes the list call getCount and getView again, which now read the new cursor
                // and count.
                notifyDataSetChanged();
            }
                catch (Exception e){
                    // Any exception from the re-query is only printed as a stack trace.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // The position stands in for both the item and its id; the real video id is looked up
            // in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
           return position;
        }

        @Override
         public View getView( int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View rowView  = inflater.inflate(R.layout.listitem, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.titleView = rowView.findViewById(R.id.txtTitle);
            viewHolder.iconView  = rowView.findViewById(R.id.imgIcon);
            viewHolder.playButton = rowView.findViewById(R.id.imgPlay);
            viewHolder.deleteButton = rowView.findViewById(R.id.imgDelete);
            viewHolder.shareButton = rowView.findViewById(R.id.imgShare);
            String name, size;
            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            cursor.moveToPosition(position);
            name = cursor.getString(columnIndex);
            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
            cursor.moveToPosition(position);
            size = cursor.getString(columnIndex);
            viewHolder.titleView.setText(name);
            // Look up the video id by its path, which unlike the display name is unique, for the
            // thumbnail and for delete
            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            // The cursor is still on this position from the moves above.
            final String[] whereArgs = new String[]{cursor.getString(columnIndex)};
            // The path comes from a row of the main query, so a match is expected.
            final Cursor mediaCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA},
                    MediaStore.Video.Media.DATA + "=?",
                    whereArgs, null);
            mediaCursor.moveToFirst();
            final long videoId = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.Video.Media._ID));
            ContentResolver crThumb = getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 decodes the thumbnail without downscaling.
            options.inSampleSize = 1;
            // MICRO_KIND is the smallest thumbnail kind MediaStore provides.
            Bitmap curThumb = MediaStore.Video.Thumbnails.getThumbnail(crThumb, videoId, MediaStore.Video.Thumbnails.MICRO_KIND, options);
            viewHolder.iconView.setImageBitmap(curThumb);
            // Play and share re-read the shared cursor at the captured position when tapped, while
            // delete works from the captured id.
            viewHolder.playButton.setOnClickListener(view-> onPlayClicked(position, view));
            viewHolder.shareButton.setOnClickListener(view->onShareClicked(position, view));
            viewHolder.deleteButton.setOnClickListener(view->deleteVideo(position,videoId,view));
            // The lookup cursor is needed only for the id, so it is closed before the row is
            // returned.
            mediaCursor.close();
            return rowView;
        }
    }

    /**
     * Holds one row's views; getView fills a new one for each row.
     */
    static class ViewHolder {
        TextView    titleView;
        ImageView   iconView;
        ImageView playButton;
        ImageView deleteButton;
        ImageView shareButton;
    }

    void playVideo(int position) {
        // Reads the row's _ID, from which the content address below is built.
        columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        cursor.moveToPosition(position);
        // A content address, which other apps can open when read access is granted with it.
        Uri videoUrl = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(columnIndex));
        Intent videoClient = new Intent(Intent.ACTION_VIEW, videoUrl);
        videoClient.setAction(Intent.ACTION_VIEW);
        videoClient.setDataAndType( videoUrl, "video/*");
        videoClient.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(videoClient);
    }

    void shareVideo(int position) {
        columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        cursor.moveToPosition(position);
        // The file path is used only for the existence check and the log below; the share itself
        // goes by content address.
        String sharePath = cursor.getString(columnIndex);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "video");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
        File f = new File(sharePath);
        if(f.exists()) {
            String path = f.getPath();
            String absolutePath = f.getAbsolutePath();
            Log.e("shared exists name", path + ",   " + absolutePath);
        }
        shareIntent.setType("video/mp4");
        // Shared by its content address, as in playVideo; startActivity grants read access to it.
        columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        // The cursor is still at the position moved to above, so the _ID matches the path read
        // earlier.
        shareIntent.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(columnIndex)));
        // The chooser shows the user a picker titled "Share Video" instead of a single default
        // app.
        startActivity(Intent.createChooser(shareIntent, "Share Video"));

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filevideo_layout);
        toolbar= findViewById(R.id.toolbar);
        toolbar.setTitle("Download Videos");
        setSupportActionBar(toolbar);
        if ( getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> onBackClicked(view));
        // Must come before registerForContextMenu, because listView is first assigned inside
        // loadVideos.
        loadVideos();
        registerForContextMenu(listView);
        File videoFolder = new File(Environment.getExternalStorageDirectory()+ "/Fb video/");
        // With no MIME types given, the scanner works out each type itself; the listener logs what
        // it scanned.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{videoFolder.getAbsolutePath()}, null, new MediaScanListener());

    }


    @Override
    public void onDestroy() {
        // Releases the cursor held since loadVideos or the last delete.
        cursor.close();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

}
