package com.dravaro.vp.xvideoplayerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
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

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String title(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void theDownloadedVideosAreListedNewestFirstAndCanBePlayedSharedAndDeleted() {
        FakeMediaStore store = FakeMediaStore.install();
        store.add("video", "/sdcard/Fb Video/old.mp4", 1000, 1);
        store.add("video", "/sdcard/Movies/other.mp4", 1000, 2);
        store.add("video", "/sdcard/Fb Video/new.mp4", 1000, 3);
        FBVideoActivity activity = Robolectric.buildActivity(FBVideoActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("new.mp4", title(list, 0));
        assertEquals("old.mp4", title(list, 1));

        row(list, 0).findViewById(R.id.imgPlay).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("/sdcard/Fb Video/new.mp4", play.getDataString());

        row(list, 1).findViewById(R.id.imgShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("/sdcard/Fb Video/old.mp4"), share.getParcelableExtra(Intent.EXTRA_STREAM));

        row(list, 0).findViewById(R.id.imgDelete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("old.mp4", title(list, 0));
        Cursor left = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DISPLAY_NAME}, null, null, null);
        assertEquals(2, left.getCount());
        left.close();
    }

    @Test
    public void theLiveScreenBuffersTheAddressThenPlays() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FbVideoLive.class)
                .putExtra("video_url", "https://video.example/clip.mp4");
        FbVideoLive activity = Robolectric.buildActivity(FbVideoLive.class, intent).setup().get();
        ProgressDialog buffering = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(buffering.isShowing());
        assertEquals(activity.getString(R.string.buffering), shadowOf(buffering).getMessage().toString());

        VideoView video = activity.findViewById(R.id.streaming_video);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("https://video.example/clip.mp4", shadow.getVideoURIString());

        shadow.getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(buffering.isShowing());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }
}
