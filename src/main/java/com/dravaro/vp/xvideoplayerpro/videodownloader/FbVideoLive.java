/*
 * Streams the video whose address comes in the "video_url" intent extra, in a VideoView with
 * playback controls. A buffering dialog that the user cannot cancel is shown in onCreate before
 * the address is set. The prepared callback dismisses it and starts playback, the error callback
 * dismisses it, and onDestroy dismisses it again when the activity goes away.
 */
package com.dravaro.vp.xvideoplayerpro.videodownloader;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravaro.vp.xvideoplayerpro.R;

import java.util.EmptyStackException;

public class FbVideoLive extends AppCompatActivity {

    String videoUrl;
    VideoView videoView;
    ProgressDialog progressDialog;

    /**
     * Runs once the stream is ready. The user cannot cancel the dialog, so it is dismissed here, in
     * onError and in onDestroy.
     */
    private void onPrepared(MediaPlayer mediaPlayer) {
        progressDialog.dismiss();
        videoView.start();
    }

    /**
     * Runs when the stream cannot be opened or played. Returning false lets the view show its
     * error.
     */
    private boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        progressDialog.dismiss();
        return false;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view);
        // The address is parsed as given, so it must be a full URL or Uri string.
        videoUrl = getIntent().getStringExtra("video_url");
        videoView =  findViewById(R.id.streaming_video);
        progressDialog = new ProgressDialog(FbVideoLive.this);
        progressDialog.setTitle("Video Stream");
        progressDialog.setMessage(getString(R.string.buffering));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            Uri videoUri = Uri.parse(videoUrl);
            // The controller supplies the on-screen play, pause and seek controls.
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(videoUri);
        }catch (EmptyStackException e){
            Log.e("Error", e.getMessage());
        }
        videoView.requestFocus();
        // Both callbacks are registered on the view; the dialog stays up until one of them or
        // onDestroy runs.
        videoView.setOnPreparedListener(mediaPlayer->onPrepared(mediaPlayer));
        videoView.setOnErrorListener(this::onError);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity when the user leaves before
        // the stream is prepared.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
