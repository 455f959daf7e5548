package com.dravaro.vp.xvideoplayerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Checks the video player screen, Ten_VideoPlayerActivity, and its VideoControllerView in
 * Robolectric. setUp puts two videos in the library's static list, registers their durations with
 * ShadowMediaPlayer so the shadow player can prepare them, and resets the shadow's track list.
 * open builds the activity for one index, reads its private mediaPlayer and controller fields by
 * reflection, and sets a 1280x720 video size before start, so the surface's size is computed at
 * 16:9. Tests then click controls, call the seek bar's listener, send touches straight to the
 * controls and fire audio-focus changes. idle(ms) moves the fake clock to run delayed work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.ShadowTrackPlayer.class)
public class PlayerTest {

    private static final String FIRST = "/sdcard/Movies/first.mp4";
    private static final String SECOND = "/sdcard/Movies/second.mp4";
    /**
     * 16:9, about 1.778, matching the video size set in open; the expected surface sizes divide
     * widths by it.
     */
    private static final float RATIO = 1280f / 720;

    /** The decoder's track list, which Robolectric's media player does not have. */
    @Implements(MediaPlayer.class)
    public static class ShadowTrackPlayer extends ShadowMediaPlayer {
        /**
         * Static because each MediaPlayer has its own shadow instance; tests set the tracks before
         * a video is prepared and read the selection afterwards.
         */
        static MediaPlayer.TrackInfo[] tracks;
        static int selected;

        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() {
            // Returns whatever the test stored; setUp starts it as an empty array.
            return tracks;
        }

        @Implementation
        protected void selectTrack(int index) {
            // Records the chosen index instead of switching tracks.
            selected = index;
        }
    }

    private ActivityController<Ten_VideoPlayerActivity> controller;
    private Ten_VideoPlayerActivity activity;
    private MediaPlayer player;
    private VideoControllerView controls;

    @Before
    public void setUp() {
        // Durations of 60000 and 90000 ms show as 01:00 and 01:30.
        Ten_MainActivity.videoList = new ArrayList<>(Arrays.asList(
                new VideoItem("first", FIRST, 60000), new VideoItem("second", SECOND, 90000)));
        // MediaInfo takes the duration and a preparation delay in ms; 0 makes preparation finish
        // as soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FIRST), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SECOND), new ShadowMediaPlayer.MediaInfo(90000, 0));
        // No tracks, so the audio-track button stays hidden.
        ShadowTrackPlayer.tracks = new MediaPlayer.TrackInfo[0];
        ShadowTrackPlayer.selected = -1;
    }

    private void open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Ten_VideoPlayerActivity.class)
                .putExtra(Ten_VideoPlayerActivity.EXTRA_INDEX, index);
        // Only create runs here, so the fields below exist and can be changed before start.
        controller = Robolectric.buildActivity(Ten_VideoPlayerActivity.class, intent).create();
        activity = controller.get();
        // The names must match the activity's private fields, or getField fails.
        player = ReflectionHelpers.getField(activity, "mediaPlayer");
        controls = ReflectionHelpers.getField(activity, "controller");
        // Set on the shadow before start, so the player reports 1280x720 when the surface size is
        // computed.
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", 1280);
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", 720);
        // Finishes the lifecycle and runs due work, including a preparation with no delay.
        controller.start().resume().visible();
        idle(0);
    }

    private static void idle(long millis) {
        // Advances Robolectric's clock by millis and runs every task that falls due, so 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int icon(int id) {
        // The drawable resource id the ImageView's picture was made from, so tests compare it with
        // R.drawable ids.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private String surfaceSize() {
        View surface = view(R.id.video_surface);
        // Reads the layout parameters the activity set, not a measured size.
        return surface.getLayoutParams().width + "x" + surface.getLayoutParams().height;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Calls the controls' onTouchEvent directly, skipping the view tree's dispatch.
        controls.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void drag(float x0, float y0, float x1, float y1) {
        // Down, move and up at one point make a tap; at different points they make a swipe.
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
        idle(0);
    }

    @Test
    public void openingAVideoPreparesAndPlaysItAndTheControlsFollow() {
        // Prepared after the controls have slid in, as on a device.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FIRST), new ShadowMediaPlayer.MediaInfo(60000, 200));
        // With a 200 ms delay, preparation finishes only after the idle below.
        open(0);
        // Preparation finishes, playback starts and the loading view is gone.
        idle(200);

        assertTrue(player.isPlaying());
        assertEquals(View.GONE, view(R.id.video_progress).getVisibility());
        assertEquals("first", text(R.id.top_title));
        assertEquals("01:00", text(R.id.bottom_time));
        assertEquals(R.drawable.ic_pause, icon(R.id.bottom_pause));
        // Fit Screen on the portrait screen: the anchor's width, at the video's 16:9.
        int width = view(R.id.video_anchor).getWidth();
        // Example: a 720-pixel anchor gives 720 / 1.778 = 405, so "720x405".
        assertEquals(width + "x" + (int) (width / RATIO), surfaceSize());

        // Three seconds of play; the seek bar counts thousandths, so 3000 / 60000 * 1000 = 50.
        idle(3000);
        assertEquals("00:03", text(R.id.bottom_time_current));
        assertEquals(50, ((SeekBar) view(R.id.bottom_seekbar)).getProgress());
    }

    @Test
    public void playPauseTogglesAndTheSeekBarSeeksInThousandths() {
        open(0);

        view(R.id.bottom_pause).performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play, icon(R.id.bottom_pause));
        view(R.id.bottom_pause).performClick();
        assertTrue(player.isPlaying());

        SeekBar seekBar = view(R.id.bottom_seekbar);
        // 250 thousandths of 60000 ms is 15000 ms, shown as 00:15.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 250, true);
        // The time label changes at once; the player reaches 15000 only after idling.
        assertEquals("00:15", text(R.id.bottom_time_current));
        idle(0);
        assertEquals(15000, player.getCurrentPosition());
    }

    @Test
    public void nextAndPreviousPlayTheNeighbouringVideos() {
        open(0);

        // Previous on the first video keeps the first source.
        view(R.id.bottom_previous).performClick();
        assertEquals(DataSource.toDataSource(FIRST), shadowOf(player).getDataSource());

        view(R.id.bottom_next).performClick();
        idle(0);
        assertEquals(DataSource.toDataSource(SECOND), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals("second", text(R.id.top_title));
        assertEquals("01:30", text(R.id.bottom_time));

        // Next on the last video keeps the second source.
        view(R.id.bottom_next).performClick();
        assertEquals(DataSource.toDataSource(SECOND), shadowOf(player).getDataSource());

        view(R.id.bottom_previous).performClick();
        idle(0);
        assertEquals(DataSource.toDataSource(FIRST), shadowOf(player).getDataSource());
        assertEquals("first", text(R.id.top_title));
    }

    @Test
    public void eachScaleTapAppliesTheNextModeAndShowsIt() {
        open(0);
        int width = view(R.id.video_anchor).getWidth();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // 100% mode is the anchor width divided by 1.5; a 720 anchor gives 480 wide and 480 /
        // 1.778 = 270 high.
        int hundred = (int) (width / 1.5);
        // The mode, the surface's size, and the icon of the mode that the next tap applies.
        Object[][] taps = {
                {"Crop", (int) (screen.heightPixels * RATIO) + "x" + screen.heightPixels, R.drawable.ic_stretch},
                {"Stretch", screen.widthPixels + "x" + screen.heightPixels, R.drawable.ic_100},
                {"100%", hundred + "x" + (int) (hundred / RATIO), R.drawable.ic_fit_screen},
                {"Fit Screen", width + "x" + (int) (width / RATIO), R.drawable.ic_crop}};
        // Four taps go Crop, Stretch, 100% and back to Fit Screen, the mode the video opened in,
        // and each icon shows the mode the next tap gives.
        for (Object[] tap : taps) {
            view(R.id.bottom_fullscreen).performClick();
            assertEquals(tap[0], text(R.id.tv_info));
            assertEquals(tap[1], surfaceSize());
            assertEquals(tap[2], icon(R.id.bottom_fullscreen));
        }
    }

    @Test
    public void lockHidesThePlaybackControlsRotationTurnsAndBackCloses() {
        open(0);
        // The controls that lock turns INVISIBLE; the rotation button becomes GONE instead.
        int[] playback = {R.id.bottom_pause, R.id.bottom_next, R.id.bottom_previous, R.id.bottom_fullscreen,
                R.id.bottom_seekbar, R.id.bottom_time, R.id.bottom_time_current};

        view(R.id.bottom_lock).performClick();
        assertTrue(controls.isLocked());
        assertEquals(R.drawable.ic_lock, icon(R.id.bottom_lock));
        for (int id : playback)
            assertEquals(View.INVISIBLE, view(id).getVisibility());
        assertEquals(View.GONE, view(R.id.ib_rotation).getVisibility());

        view(R.id.bottom_lock).performClick();
        assertEquals(R.drawable.ic_lock_open, icon(R.id.bottom_lock));
        for (int id : playback)
            assertEquals(View.VISIBLE, view(id).getVisibility());

        view(R.id.ib_rotation).performClick();
        // The first tap asks for landscape; the qualifiers and configuration change then make the
        // activity run as landscape, so the next tap asks for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        view(R.id.ib_rotation).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // The back arrow finishes the activity.
        view(R.id.top_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gesturesToggleTheControlsAndAdjustBrightnessVolumeAndPosition() {
        // System brightness 102 of 255 is 0.4, which the window should start with.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        open(0);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // The controls hide by themselves after 6 s; a tap brings them back, another hides them.
        idle(6500);
        // 6.5 s passes the 6 s auto-hide.
        assertFalse(controls.isControlsShown());
        drag(100, 100, 100, 100);
        idle(400);
        assertTrue(controls.isControlsShown());
        drag(100, 100, 100, 100);
        idle(500);
        assertFalse(controls.isControlsShown());

        // Up a quarter of the screen on the left: brightness from 40% to 65%, kept for the next video.
        drag(10, 400, 10, 400 - screen.heightPixels / 4f);
        // A quarter of the screen's height upward adds 0.25: 0.40 + 0.25 = 0.65.
        assertEquals(0.65f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("65%", text(R.id.tv_volume_brightness));
        // The new level is saved in preferences; a later video starts with it.
        assertEquals(0.65f, PrefUtils.getBrightness(activity), 0.001f);

        // The same on the right: the volume.
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starts the music stream at 2 so the change can be measured.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        drag(screen.widthPixels - 10, 400, screen.widthPixels - 10, 400 - screen.heightPixels / 4f);
        // A quarter-screen swipe adds a quarter of the maximum, rounded down; with a maximum of 15
        // that is 2 + 3 = 5.
        assertEquals(2 + (int) (max * 0.25f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Sideways: one 800 ms step each way, with the position shown.
        player.pause();
        // Paused at 10000 ms, so only the swipes move the position.
        player.seekTo(10000);
        idle(0);
        // 60 pixels to the right moves one 800 ms step: 10000 becomes 10800.
        drag(100, 300, 160, 300);
        assertEquals(10800, player.getCurrentPosition());
        // The info shows whole seconds, so 10800 ms shows as 00:10, followed by the 01:00
        // duration.
        assertEquals("00:10 / 01:00", text(R.id.tv_info));
        drag(160, 300, 100, 300);
        assertEquals(10000, player.getCurrentPosition());

        // Finishing and opening the second video checks that the saved brightness is applied at
        // start.
        activity.finish();
        open(1);
        assertEquals(0.65f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    private static MediaPlayer.TrackInfo track(int type, String language) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_LANGUAGE, language);
        // The TrackInfo constructor is not public, so it is called by reflection with the track
        // type and a format that carries the language.
        return ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                ClassParameter.from(int.class, type), ClassParameter.from(MediaFormat.class, format));
    }

    @Test
    public void theAudioTrackButtonShowsForSeveralTracksAndSelectsOne() {
        open(0);
        // One track list with no tracks hides the button.
        assertEquals(View.GONE, view(R.id.top_languageTrack).getVisibility());

        ShadowTrackPlayer.tracks = new MediaPlayer.TrackInfo[]{
                track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, "und"),
                track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, "eng"),
                track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, "fra")};
        // The tracks must be in place before the next video is prepared, because the button's
        // visibility is decided then.
        view(R.id.bottom_next).performClick();
        idle(0);
        assertEquals(View.VISIBLE, view(R.id.top_languageTrack).getVisibility());

        view(R.id.top_languageTrack).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog lists only audio tracks, each named by its index in the full track list; fra
        // sits at index 2, so it reads "Track 2 (fra)".
        assertEquals("Track 2 (fra)", dialog.getListView().getAdapter().getItem(1));
        shadowOf(dialog.getListView()).performItemClick(1);
        // Choosing the second entry selects index 2 of the full list, not 1.
        assertEquals(2, ShadowTrackPlayer.selected);
    }

    @Test
    public void losingAudioFocusPausesAndRegainingItResumes() {
        open(0);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Taken from the latest focus request, so the activity must have asked for audio focus
        // when it opened.
        AudioManager.OnAudioFocusChangeListener listener = shadowOf(audio).getLastAudioFocusRequest().listener;

        // A short loss pauses, and a regain resumes only what the loss paused.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.isPlaying());

        // What the user paused stays paused.
        player.pause();
        // A paused player stays paused through the loss and the gain.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(player.isPlaying());
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void landscapeSizesFollowTheVideosShape() {
        // Built without an activity, so only the view's own sizing code runs.
        Ten_ResizeSurfaceView surface = new Ten_ResizeSurfaceView(RuntimeEnvironment.getApplication(), null);
        // Fit Screen: a 4:3 video the screen's height high, at 4:3.
        surface.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        // The result keeps 4:3 at the screen's height: 1080 * 4 / 3 = 1440 wide.
        surface.setVideoSize(1920, 1080, 1440, 1080, "Fit Screen");
        assertEquals(1440, surface.getLayoutParams().width);
        assertEquals(1080, surface.getLayoutParams().height);

        // Each expected pair keeps 16:9: 5760 x 720 / 1280 = 3240, and 426 x 720 / 1280 = 239.6,
        // cut down to 239.
        surface.computeSizeLimits(1280, 720);
        assertEquals(5760, surface.getMaxWidth());
        assertEquals(426, surface.getMinWidth());
        assertEquals(239, surface.getMinHeight());
        assertEquals(3240, surface.getMaxHeight());
    }
}
