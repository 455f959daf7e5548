/*
 * Drives one MediaPlayer across the videos of the shared list: play resets it, sets the file and
 * prepares it asynchronously, and onPrepared hides the spinner, scales the surface and starts
 * playback through the controller. The surface callbacks and play both attach the display, so
 * either may happen first. The controller reads and steers playback through the PlayerControl
 * methods, and the prepared and completed flags decide what those report. onDestroy releases the
 * player, after which no call on it is valid.
 */
package com.dravaro.vp.xvideoplayerpro;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the video of Ten_MainActivity.videoList at the index the intent gives, under a
 * VideoControllerView.
 */
public class Ten_VideoPlayerActivity extends AppCompatActivity implements VideoControllerView.PlayerControl, SurfaceHolder.Callback {

    public static final String EXTRA_INDEX = "index";

    private MediaPlayer mediaPlayer;
    private Ten_ResizeSurfaceView surfaceView;
    private FrameLayout anchor;
    private ProgressBar progressBar;
    private VideoControllerView controller;
    private int index;
    /**
     * Set by the surface callbacks; play attaches the display only while this is true, and
     * otherwise surfaceCreated attaches it later.
     */
    private boolean surfaceReady;
    /**
     * False from each play until onPrepared; duration and position read 0 in between, because
     * MediaPlayer does not allow those queries before preparation.
     */
    private boolean prepared;
    /**
     * Set by the completion listener and cleared by play and by start.
     */
    private boolean completed;
    /**
     * The last percentage the buffering listener reported, 0 until the first report.
     */
    private int bufferPercentage;
    // The label of the last scale mode, re-applied when the screen turns.
    private String scaleMode = "Fit Screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        anchor = findViewById(R.id.video_anchor);
        surfaceView = findViewById(R.id.video_surface);
        progressBar = findViewById(R.id.video_progress);
        surfaceView.getHolder().addCallback(this);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this::onPrepared);
        mediaPlayer.setOnCompletionListener(mp -> completed = true);
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferPercentage = percent);

        // Falls back to 0 when the intent has no index; an index outside videoList makes the get
        // below throw IndexOutOfBoundsException.
        index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        // The controller has to exist before play, because play sets its title.
        controller = new VideoControllerView.Builder(this, this)
                .setSurfaceView(surfaceView)
                .setVideoTitle(Ten_MainActivity.videoList.get(index).getTitle())
                .build(anchor);
        play(index);
    }

    private void play(int index) {
        this.index = index;
        VideoItem video = Ten_MainActivity.videoList.get(index);
        controller.setVideoTitle(video.getTitle());
        prepared = false;
        completed = false;
        progressBar.setVisibility(View.VISIBLE);
        // reset returns the player to its idle state, which setDataSource requires when switching
        // to the next or previous video.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(video.getPath());
            if (surfaceReady)
                mediaPlayer.setDisplay(surfaceView.getHolder());
            // Returns at once; onPrepared runs once the file is ready.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onPrepared(MediaPlayer mp) {
        prepared = true;
        progressBar.setVisibility(View.GONE);
        // Sized once the anchor is laid out, so that its size is known.
        anchor.post(() -> setScaleMode("Fit Screen"));
        // Starts through the controller, which refreshes and restarts its progress loop.
        controller.togglePlaybackAndShow();
        // Passes the count of audio tracks, for example 2 for a file with two audio streams.
        controller.updateLanguageButton(getAudioTracks().size());
    }

    /**
     * The indexes of the audio tracks among all of the video's tracks.
     */
    private List<Integer> getAudioTracks() {
        // Collects positions in the full track array; tracks ordered video, audio, audio, text
        // give [1, 2], the indexes that selectTrack expects.
        List<Integer> audioTracks = new ArrayList<>();
        MediaPlayer.TrackInfo[] tracks = mediaPlayer.getTrackInfo();
        for (int i = 0; i < tracks.length; i++) {
            if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
                audioTracks.add(i);
        }
        return audioTracks;
    }

    public void showLanguageTracks() {
        final List<Integer> audioTracks = getAudioTracks();
        MediaPlayer.TrackInfo[] tracks = mediaPlayer.getTrackInfo();
        // One label per audio track in track order; the second audio track of an English file
        // reads "Track 2 (eng)".
        String[] names = new String[audioTracks.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = "Track " + (i + 1) + " (" + tracks[audioTracks.get(i)].getLanguage() + ")";

        // The chosen row's position is mapped back through audioTracks to the player's own track
        // index.
        new AlertDialog.Builder(this)
                .setTitle("Audio track")
                .setItems(names, (dialog, which) -> mediaPlayer.selectTrack(audioTracks.get(which)))
                .show();
    }

    /**
     * At the last video nothing happens.
     */
    public void playNext() {
        if (index + 1 < Ten_MainActivity.videoList.size())
            play(index + 1);
    }

    /**
     * At the first video nothing happens.
     */
    public void playPrevious() {
        if (index > 0)
            play(index - 1);
    }

    @Override
    public void start() {
        // Cleared so that a restart after the end is no longer reported as completed.
        completed = false;
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void seekTo(int position) {
        mediaPlayer.seekTo(position);
    }

    @Override
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void toggleOrientation() {
        // Asks for the opposite of the current orientation; the request fixes the orientation
        // rather than following the sensor.
        setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void setScaleMode(String style) {
        scaleMode = style;
        // The anchor's size is the space available and the player's reported size is the source;
        // both are 0 until layout and preparation, which is why onPrepared posts this call.
        surfaceView.setVideoSize(anchor.getWidth(), anchor.getHeight(), mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), style);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Posted so that it runs after the anchor's next layout and uses its new width and height;
        // before preparation nothing is re-scaled, since the video size is not yet known.
        if (prepared)
            anchor.post(() -> setScaleMode(scaleMode));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // Covers the case where the surface appears after play has already set the data source.
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Detaches the surface so the player stops drawing to one that no longer exists.
        mediaPlayer.setDisplay(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only while playing, and the icon is refreshed either way so that it shows the
        // paused state.
        if (mediaPlayer.isPlaying())
            pause();
        controller.updatePlayPauseIcon();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Audio focus is given up through the controller before the player is released.
        controller.abandonAudioFocus();
        mediaPlayer.release();
    }
}
