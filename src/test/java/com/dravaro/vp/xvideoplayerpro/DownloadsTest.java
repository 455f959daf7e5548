/*
 * Runs the download screens under Robolectric against a FakeMediaStore and checks them through
 * their views and the intents they start. One test covers the downloads list: which videos it
 * shows, in what order, and what play, share and delete do. Two tests cover the live screen: the
 * buffering dialog, the address handed to the VideoView, and how the prepared and error listeners
 * close that dialog.
 */
package com.dravaro.vp.xvideoplayerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dravaro.vp.xvideoplayerpro.videodownloader.FBVideoActivity;
import com.dravaro.vp.xvideoplayerpro.videodownloader.FbVideoLive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Builds a fresh row view straight from the adapter, so it reflects the adapter's data at the
     * time of the call.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String title(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txtTitle)).getText().toString();
    }

    /**
     * The content URI that the assertions expect for a media store entry with the given id.
     */
    private static Uri video(long id) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Test
    public void theDownloadedVideosAreListedNewestFirstAndCanBePlayedSharedAndDeleted() {
        // Registers a fake media store in which the activity finds the entries added below.
        FakeMediaStore store = FakeMediaStore.install();
        store.add("video", "/sdcard/Fb Video/old.mp4", 1000, 1);
        store.add("video", "/sdcard/Movies/other.mp4", 1000, 2);
        store.add("video", "/sdcard/Fb Video/new.mp4", 1000, 3);
        // A file in a subfolder of Fb Video with the same name as another; the assertions below
        // expect it to be listed, and removed alone when its row is deleted.
        store.add("video", "/sdcard/Fb Video/2/new.mp4", 1000, 0);
        FBVideoActivity activity = Robolectric.buildActivity(FBVideoActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);

        // Three of the four entries are listed; the one under Movies is left out.
        assertEquals(3, list.getAdapter().getCount());
        // The first two rows are expected as new.mp4 and then old.mp4.
        assertEquals("new.mp4", title(list, 0));
        assertEquals("old.mp4", title(list, 1));

        row(list, 0).findViewById(R.id.imgPlay).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(video(3), play.getData());

        // Share is expected to start a chooser that wraps an ACTION_SEND intent carrying the
        // second row's content URI, the entry with id 1, as its stream.
        row(list, 1).findViewById(R.id.imgShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(video(1), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The second new.mp4 goes, not the first.
        row(list, 2).findViewById(R.id.imgDelete).performClick();
        // The list shrinks by one row at once.
        assertEquals(2, list.getAdapter().getCount());
        // The first row still plays id 3, so deleting the same-named file in the subfolder left
        // this one in place.
        row(list, 0).findViewById(R.id.imgPlay).performClick();
        assertEquals(video(3), shadowOf(activity).getNextStartedActivity().getData());
        Cursor left = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DISPLAY_NAME}, null, null, null);
        // Four entries minus the deleted one leaves three in the store.
        assertEquals(3, left.getCount());
        left.close();
    }

    /**
     * Starts the live screen with an address in its video_url extra and runs it through setup.
     */
    private static FbVideoLive live() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FbVideoLive.class)
                .putExtra("video_url", "https://video.example/clip.mp4");
        return Robolectric.buildActivity(FbVideoLive.class, intent).setup().get();
    }

    @Test
    public void theLiveScreenBuffersTheAddressThenPlays() {
        FbVideoLive activity = live();
        // The latest dialog is expected to be the buffering ProgressDialog, still showing while
        // the video prepares.
        ProgressDialog buffering = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(buffering.isShowing());
        assertEquals(activity.getString(R.string.buffering), shadowOf(buffering).getMessage().toString());

        VideoView video = activity.findViewById(R.id.streaming_video);
        ShadowVideoView shadow = shadowOf(video);
        // The shadow records the URI the activity gave the VideoView, which is expected to be the
        // extra unchanged.
        assertEquals("https://video.example/clip.mp4", shadow.getVideoURIString());

        // Robolectric's shadow never prepares media on its own, so the test fires the prepared
        // listener the activity registered.
        shadow.getOnPreparedListener().onPrepared(null);
        // Runs anything the listener posted to the main thread before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(buffering.isShowing());
        // The shadow's state shows that start was called on the VideoView.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    @Test
    public void aStreamThatFailsClosesTheBufferingDialog() {
        VideoView video = live().findViewById(R.id.streaming_video);
        // An unknown media error, fired through the listener the activity registered, is expected
        // to dismiss the buffering dialog.
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
