/*
 * A playback control overlay that inflates the media_controller layout into itself and drives a
 * PlayerControl through buttons, a seek bar and touch gestures. The Builder collects the activity,
 * control, anchor and flags, and the constructor applies brightness, inflates and binds views,
 * requests audio focus, builds the gesture detector and then shows the controls. showControls
 * slides the bars in, arms a 6-second hide message and starts a progress loop in ControllerHandler
 * that refreshes the seek bar and times about once a second while the controls are shown and
 * playback runs. Gestures arrive through VideoGestureListener: brightness and volume change
 * relative to a baseline taken at the first move and cleared on ACTION_UP, and seek steps move 800
 * ms.
 */
package com.dravaro.vp.xvideoplayerpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Formatter;
import java.util.Locale;

@SuppressLint("ViewConstructor")
public class VideoControllerView extends FrameLayout implements VideoGestureListener {
    public GestureDetector gestureDetector;
    /**
     * scaleClickListener reads this array and scaleModeIcons with the same scaleModeIndex.
     */
    private String[] scaleModeLabels = {"Fit Screen", "Crop", "Stretch", "100%"};
    private int[] scaleModeIcons = {R.drawable.ic_crop, R.drawable.ic_stretch, R.drawable.ic_100, R.drawable.ic_fit_screen};

    /**
     * -1 marks "no baseline yet". adjustBrightness captures a baseline on its first call in a
     * gesture, and onTouchEvent resets it on ACTION_UP.
     */
    private float originalBrightness = -1.0F;
    /**
     * -1 marks "no baseline yet". adjustVolume captures the stream volume on its first call in a
     * gesture, and ACTION_UP resets it.
     */
    private int originalVolume = -1;
    private AudioManager audioManager;
    /**
     * Kept in a field so that requestAudioFocus and abandonAudioFocus receive the same listener
     * object, which is how AudioManager matches the release to the request.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = this::onAudioFocusChange;
    private int maxVolume;
    /**
     * Carries MSG_HIDE and MSG_PROGRESS. hideHandler is separate and only holds the delayed fade
     * of the info text, so clearing one never cancels the other.
     */
    private Handler handler = new ControllerHandler(this);
    private Handler hideHandler = new Handler();
    private boolean locked = false;
    private ImageButton backButton;
    private ViewConfiguration viewConfiguration;
    private int touchSlop;
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            playerControl.close();
        }
    };
    private ImageButton rotationButton;
    private ImageView languageButton;
    /**
     * Starts at 1, so the first tap applies "Crop". After each tap the index advances 1→2→3→0→1.
     */
    private int scaleModeIndex = 1;

    private ImageButton pauseButton;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private ImageButton fullscreenButton;
    private ImageButton lockButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView titleView;
    private SeekBar seekBar;
    private TextView volumeBrightnessText;
    private View topLayout;
    private View bottomLayout;
    private ImageView volumeBrightnessIcon;
    private RelativeLayout centerLayout;
    private ProgressBar volumeBrightnessProgress;
    private TextView infoText;
    private ViewGroup anchorView;
    private View rootView;
    private PlayerControl playerControl;
    private StringBuilder formatBuilder;
    private Formatter formatter;
    /**
     * True while the user drags the seek bar. updateProgress then returns early and the progress
     * loop stops rescheduling, so the thumb is not pulled back.
     */
    private boolean seeking;
    private  boolean seekPending = false;
    /**
     * Set by the animation callbacks (onControlsShown at the start, onControlsHidden at the end),
     * not at the moment showControls or hideControls is called.
     */
    private boolean controlsShown;
    private float startX = -1;
    private  float startY = -1;
    private  float startBrightness = -1;
    private  float startVolume = -1;
    private View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            togglePlayPause();
            showControls();
        }
    };
    private View.OnClickListener languageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            activity.showLanguageTracks();
        }
    };
    private View.OnClickListener scaleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The index wraps from 3 to 0, so with four labels it stays in range. The mode is
            // applied, its icon shown and the label flashed through showInfo.
            if (scaleModeIndex < scaleModeLabels.length) {
                playerControl.setScaleMode(scaleModeLabels[scaleModeIndex]);
                fullscreenButton.setImageResource(scaleModeIcons[scaleModeIndex]);
                showInfo(scaleModeLabels[scaleModeIndex]);
            }
            // Example: the index is 3 ("100%"). The label is applied, then the index becomes 0, so
            // the next tap applies "Fit Screen".
            scaleModeIndex = (scaleModeIndex == 3) ? 0 : scaleModeIndex + 1;
            showControls();
        }
    };
    private View.OnClickListener rotationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleOrientation();
            showControls();
        }
    };

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            activity.playNext();
            showControls();
        }
    };

    private View.OnClickListener previousClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            activity.playPrevious();
            showControls();
        }
    };
    /**
     * Drawable ids copied from the Builder. applyLockState swaps them on lockButton.
     */
    private int unlockIcon;
    private int lockIcon;

    /**
     * Locking makes the play, scale, skip and seek controls INVISIBLE, which keeps their layout
     * space, and makes rotation GONE. lockButton itself is never hidden, so the user can always
     * unlock. The top bar is left unchanged.
     */
    private void applyLockState(boolean locked) {
        if (locked) {
            this.bottomLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
            this.lockButton.setImageResource(lockIcon);
            this.pauseButton.setVisibility(View.INVISIBLE);
            this.fullscreenButton.setVisibility(View.INVISIBLE);
            this.nextButton.setVisibility(View.INVISIBLE);
            this.previousButton.setVisibility(View.INVISIBLE);
            this.seekBar.setVisibility(View.INVISIBLE);
            this.currentTimeView.setVisibility(View.INVISIBLE);
            this.totalTimeView.setVisibility(View.INVISIBLE);
            this.rotationButton.setVisibility(View.GONE);
        } else {
            this.bottomLayout.setBackgroundColor(getResources().getColor(R.color.colorCyprus));
            this.lockButton.setImageResource(unlockIcon);
            this.pauseButton.setVisibility(View.VISIBLE);
            this.fullscreenButton.setVisibility(View.VISIBLE);
            this.nextButton.setVisibility(View.VISIBLE);
            this.previousButton.setVisibility(View.VISIBLE);
            this.seekBar.setVisibility(View.VISIBLE);
            this.currentTimeView.setVisibility(View.VISIBLE);
            this.totalTimeView.setVisibility(View.VISIBLE);
            this.rotationButton.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Does nothing without a control. The icon is refreshed after the state change so it shows the
     * new state.
     */
    private void togglePlayPause() {
        if (playerControl != null) {
            if (playerControl.isPlaying()) {
                playerControl.pause();
            } else {
                playerControl.start();
            }
            updatePlayPauseIcon();
        }
    }

    private void toggleOrientation() {
        if (playerControl != null) {
            playerControl.toggleOrientation();
        }
    }

    /**
     * Slides the top bar up and the bottom bar down by their own heights over 300 ms.
     * controlsShown is cleared only when the animation ends.
     */
    private void hideControls() {
        if (anchorView != null) {

            ViewAnimation.of(topLayout).animate()
                    .translationYTo(-topLayout.getHeight())
                    .duration(300)
                    .andAnimate(bottomLayout)
                    .translationYTo(bottomLayout.getHeight())
                    .duration(300)
                    .onEnd(this::onControlsHidden);
        }
    }

    /**
     * Looks up every child in rootView and wires its listener. This must run after inflation, and
     * every other method depends on these fields.
     */
    private void bindViews() {
        topLayout = rootView.findViewById(R.id.layout_top);
        backButton = rootView.findViewById(R.id.top_back);
        backButton.setImageResource(backIcon);
        if (backButton != null) {
            backButton.requestFocus();
            backButton.setOnClickListener(backClickListener);
        }
        titleView = rootView.findViewById(R.id.top_title);
        centerLayout = rootView.findViewById(R.id.layout_center);
        centerLayout.setVisibility(View.GONE);

        volumeBrightnessText = rootView.findViewById(R.id.tv_volume_brightness);
        volumeBrightnessProgress = rootView.findViewById(R.id.prg_volume_brightness);
        volumeBrightnessIcon = rootView.findViewById(R.id.iv_volume_brightness);
        infoText = rootView.findViewById(R.id.tv_info);

        rotationButton = rootView.findViewById(R.id.ib_rotation);

        bottomLayout = rootView.findViewById(R.id.layout_bottom);
        pauseButton = rootView.findViewById(R.id.bottom_pause);
        lockButton = rootView.findViewById(R.id.bottom_lock);
        nextButton = rootView.findViewById(R.id.bottom_next);
        previousButton = rootView.findViewById(R.id.bottom_previous);
        fullscreenButton = rootView.findViewById(R.id.bottom_fullscreen);
        seekBar = rootView.findViewById(R.id.bottom_seekbar);
        languageButton = rootView.findViewById(R.id.top_languageTrack);

        languageButton.setOnClickListener(languageClickListener);
        // touchSlop is taken from the activity's view configuration.
        viewConfiguration = ViewConfiguration.get(activity);
        touchSlop = viewConfiguration.getScaledTouchSlop();

        if (rotationButton != null) {
            rotationButton.setOnClickListener(rotationClickListener);
        }

        if (pauseButton != null) {
            pauseButton.setOnClickListener(playPauseClickListener);
        }

        if (nextButton != null) {
            nextButton.setOnClickListener(nextClickListener);
        }

        if (previousButton != null) {
            previousButton.setOnClickListener(previousClickListener);
        }

        if (lockButton != null) {
            lockButton.setOnClickListener(lockClickListener);
        }


        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(scaleClickListener);
        }

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekBarListener);
            // The bar works in thousandths of the duration. updateProgress and onProgressChanged
            // both scale with 1000, so all three must change together.
            seekBar.setMax(1000);
        }

        totalTimeView = rootView.findViewById(R.id.bottom_time);
        currentTimeView = rootView.findViewById(R.id.bottom_time_current);
        // A single builder and formatter shared by formatTime, which clears the builder before
        // each use.
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        // Only logs whether the keyguard is restricting input. It has no effect on the
        // controller's state.
        KeyguardManager myKM = (KeyguardManager)activity.getSystemService(Context.KEYGUARD_SERVICE);
        if( myKM.inKeyguardRestrictedInputMode()) {
            Log.d("PLAYERw","Lock");
        } else {
            Log.d("PLAYERw","UnLock");
        }
    }

    /**
     * Runs at the end of the hide animation. It stops the progress loop and switches the window to
     * immersive fullscreen with the status and navigation bars hidden.
     */
    private void onControlsHidden() {
        handler.removeMessages(ControllerHandler.MSG_PROGRESS);
        controlsShown = false;
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void onLockClicked(View view){
        toggleLock();
        showControls();
    }

    /**
     * Declared after onLockClicked. A method reference only binds at run time, so the order of
     * declaration does not matter.
     */
    private View.OnClickListener lockClickListener = this::onLockClicked;

    /**
     * Runs at the start of the show animation. controlsShown is set before MSG_PROGRESS is sent
     * because the handler reschedules only while it is true. Clearing the UI flags brings the
     * system bars back, and on Lollipop and later the navigation bar is made black.
     */
    private void onControlsShown() {
        controlsShown = true;
        handler.sendEmptyMessage(ControllerHandler.MSG_PROGRESS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(getResources().getColor(R.color.colorblack));
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
    }

    private void hideInfoText() {
        infoText.setVisibility(View.GONE);
    }

    /**
     * Pauses only if playback is running, and then records pausedByFocus. The gain case resumes
     * only playback that this method paused. Ducking leaves playback unchanged.
     */
    private void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                if (!playerControl.isPlaying()) {
                    return;
                }
                playerControl.pause();
                pausedByFocus = true;
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                // The flag is cleared before start, so only one gain resumes playback, and
                // playback the user paused is never restarted.
                if (pausedByFocus) {
                    pausedByFocus = false;
                    if (!playerControl.isPlaying()) {
                        playerControl.start();
                    }
                }
        }
    }

    /**
     * Passed to whenReady, so the bars' heights are already measured. Each bar slides from just
     * off-screen to its resting position in 300 ms.
     */
    private void animateControlsIn(ViewAnimation animator) {
        animator.animate()
                .translationYBetween(-topLayout.getHeight(), 0)
                .duration(300)
                .andAnimate(bottomLayout)
                .translationYBetween(bottomLayout.getHeight(), 0)
                .duration(300)
                .onStart(this::onControlsShown);
    }

    private boolean pausedByFocus = false;
    /**
     * Fades the info text to transparent in 200 ms and then hides it. showInfo sets alpha back to
     * 1 before each new message.
     */
    private void fadeOutInfo() {
        ViewAnimation.of(infoText)
                .animate()
                .alpha(0.0f)
                .duration(200)
                .onEnd(this::hideInfoText);
    }


    /**
     * The constructor casts the builder's activity to this type, so building with any other
     * Activity throws ClassCastException.
     */
    private Ten_VideoPlayerActivity activity;
    /**
     * These three flags come from the Builder. They gate brightness gestures, volume gestures plus
     * audio-focus setup, and seek steps.
     */
    private boolean brightnessEnabled;
    private boolean volumeEnabled;
    private boolean seekEnabled;
    private int backIcon;
    private int pauseIcon;
    private int playIcon;
    private int nextIcon;
    private int previousIcon;
    private int hundredPercentIcon;
    private SurfaceView surfaceView;
    private int fitScreenIcon;
    private String videoTitle;
    /**
     * The order matters: copy the builder fields, force manual brightness mode, set the window
     * brightness, then setAnchorView (inflate, bind, audio, gestures), and finally showControls,
     * which needs the anchor and the bound views.
     */
    public VideoControllerView(Builder builder) {
        super(builder.activity);
        this.activity = (Ten_VideoPlayerActivity) builder.activity;
        this.playerControl = builder.playerControl;
        this.videoTitle = builder.videoTitle;
        this.brightnessEnabled = builder.brightnessEnabled;
        this.volumeEnabled = builder.volumeEnabled;
        this.seekEnabled = builder.seekEnabled;
        this.backIcon = builder.backIcon;
        this.pauseIcon = builder.pauseIcon;
        this.playIcon = builder.playIcon;
        this.previousIcon = builder.previousIcon;
        this.hundredPercentIcon = builder.hundredPercentIcon;
        this.fitScreenIcon = builder.fitScreenIcon;
        this.unlockIcon = builder.unlockIcon;
        this.lockIcon = builder.lockIcon;
        this.nextIcon = builder.nextIcon;
        this.surfaceView = builder.surfaceView;
        // This write is outside the try block. If the system refuses the write, for example when
        // the app lacks permission to write system settings, the exception escapes the
        // constructor.
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        try {
            android.view.WindowManager.LayoutParams layoutpars = activity.getWindow().getAttributes();

            // 101 means there is no stored brightness, so the system value is used
            if (PrefUtils.getBrightness(getContext()) == 101.0f){
                // System brightness is 0–255 and the window expects 0–1. For example, 128 / 255 ≈
                // 0.502.
                float brightness = (float) (Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS)) / 255;
                layoutpars.screenBrightness = brightness;
            } else {
                // Reuses the last value that adjustBrightness saved, so brightness carries over to
                // the next controller.
                layoutpars.screenBrightness = PrefUtils.getBrightness(getContext());
            }
            activity.getWindow().setAttributes(layoutpars);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setAnchorView(builder.anchorView);
        showControls();
    }
    /**
     * Inflates with a null parent. setAnchorView then adds the result with explicit MATCH_PARENT ×
     * WRAP_CONTENT params and binds the views.
     */
    private View inflateView() {
        rootView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.media_controller, null);
        bindViews();
        return rootView;
    }

    /**
     * Moves 800 ms back. For example, position 5000 gives target 4200. Below 800 ms the target is
     * negative and is passed to seekTo as is. The info text shows "target / duration".
     */
    private void seekBackward() {
        if (playerControl == null) {
            return;
        }
        seekPending = true;
        int target = playerControl.getCurrentPosition() - 800;
        playerControl.seekTo(target);
        updateProgress();
        showInfo(formatPosition(target, playerControl.getDuration()));
        if (controlsShown && !seekPending) {
            showControls();
        }

    }

    /**
     * Static, and holds the view only through a WeakReference, so delayed messages in the queue do
     * not keep a discarded controller reachable.
     */
    private static class ControllerHandler extends Handler {
        private final static int MSG_HIDE = 1;
        private final static int MSG_PROGRESS = 2;

         private final WeakReference<VideoControllerView> controllerRef;

         ControllerHandler(VideoControllerView controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message message) {
            VideoControllerView controller = controllerRef.get();
            // Drops messages once the view has been collected or has no control.
            if (controller == null || controller.playerControl == null) {
                return;
            }

            switch (message.what) {
                case MSG_HIDE: {
                    controller.hideControls();
                    break;
                }
                case MSG_PROGRESS: {
                    int pos = controller.updateProgress();

                    if (!controller.seeking && controller.controlsShown && controller.playerControl.isPlaying()) {
                        // The delay lands the next tick on the next whole second. For example, pos
                        // 3250 waits 1000 − 250 = 750 ms. When the condition fails, the loop stops
                        // until showControls, onControlsShown or onStopTrackingTouch sends
                        // MSG_PROGRESS again.
                        sendMessageDelayed(obtainMessage(MSG_PROGRESS), 1000 - (pos % 1000));
                    }
                }
            }
        }
    }


    private void seekForward() {
        if (playerControl == null) {
            return;
        }
        seekPending = true;
        int target = playerControl.getCurrentPosition() + 800;
        playerControl.seekTo(target);
        updateProgress();
        showInfo(formatPosition(target, playerControl.getDuration()));
        if (controlsShown && !seekPending) {
            showControls();
        }
    }

    /**
     * The AudioManager and maxVolume exist only when volumeEnabled is set. adjustVolume is reached
     * only under the same flag, so it never sees a null manager. The gesture detector is created
     * in every case.
     */
    private void  initAudioAndGestures() {
        if (volumeEnabled) {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        gestureDetector = new GestureDetector(activity, new PlayerGestureListener(activity, this));
    }

    /**
     * Gives back the audio focus that initAudioAndGestures requested. The activity calls it when
     * it is destroyed.
     */
    public void abandonAudioFocus() {
        if (audioManager != null)
            audioManager.abandonAudioFocus(focusListener);
    }

    /**
     * Returns the position in ms, or 0 when there is no control or the user is dragging.
     */
    private int updateProgress() {
        if (playerControl != null && !seeking) {
            int pos = playerControl.getCurrentPosition();
            int duration = playerControl.getDuration();

            if (seekBar != null) {
                if (duration > 0) {
                    // The long math keeps pos × 1000 from overflowing int past about 2,147,483 ms.
                    // For example, pos 30000 of 120000 gives 250 of 1000. A zero duration skips
                    // this step rather than divide by zero.
                    long progress = pos * 1000L / duration;
                    seekBar.setProgress((int) progress);
                }
                // A buffer percentage of 0–100 times 10 fits the 0–1000 secondary range.
                seekBar.setSecondaryProgress(playerControl.getBufferPercentage() * 10);
            }

            if (totalTimeView != null) {
                totalTimeView.setText(formatTime(duration));
            }

            if (currentTimeView != null) {
                currentTimeView.setText(formatTime(pos));
                // When playback has completed, the current time shows the full duration, so the
                // end reads e.g. "02:00 / 02:00" even if the last reported position falls short.
                if(playerControl.isCompleted()){
                    currentTimeView.setText(formatTime(duration));

                }

            }
            // Refreshed on every tick, so setVideoTitle shows up at the next update.
            titleView.setText(videoTitle);
            return pos;
        }
        return 0;
    }

    /**
     * Adds and animates only when hidden. Every call restarts the 6-second hide timer, refreshes
     * progress and the icon, and kicks the progress loop.
     */
    private void showControls() {
        if (!controlsShown && anchorView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );

            // Adds this view only when the anchor has exactly two children. Once it is attached
            // the count is no longer two, so later calls do not add it again.
            if (anchorView.getChildCount() == 2) {
                anchorView.addView(this, params);
            }

            ViewAnimation.of(topLayout)
                    .whenReady(this::animateControlsIn);
        }

        updateProgress();
        if (pauseButton != null) {
            pauseButton.requestFocus();
        }

        Message msg = handler.obtainMessage(ControllerHandler.MSG_HIDE);
        // removeMessages runs before sending, so at most one hide is pending. The freshly obtained
        // message is not queued yet, so the removal does not affect it.
        handler.removeMessages(ControllerHandler.MSG_HIDE);
        handler.sendMessageDelayed(msg, 6000);
        updatePlayPauseIcon();
        handler.sendEmptyMessage(ControllerHandler.MSG_PROGRESS);
    }

    /**
     * Example: 3,725,000 ms → 3725 s → "1:02:05". 65,000 ms → "01:05". Hours are shown only when
     * non-zero.
     */
    private String formatTime(int milliseconds) {
        int totalSeconds = milliseconds / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;

        // Clears the shared builder, or the Formatter would append to the previous result.
        formatBuilder.setLength(0);
        return (hours > 0
                ? formatter.format("%d:%02d:%02d", hours, minutes, seconds)
                : formatter.format("%02d:%02d", minutes, seconds))
                .toString();
    }

    public boolean isLocked() {
        return this.locked;
    }
    /**
     * Does nothing until the views are bound and a control is set.
     */
    private void toggleLock() {
        if (rootView != null && fullscreenButton != null && playerControl != null) {
            if (locked) {
                locked = false;
                applyLockState(false);
                return;
            }
            locked = true;
            applyLockState(true);
        }
    }
    public boolean isControlsShown() {
        return this.controlsShown;
    }
    /**
     * Resets the bar, the icon and the position to the start. It calls no pause or start on the
     * control.
     */
    public void resetPlayback() {
        seekBar.setProgress(0);
        pauseButton.setImageResource(playIcon);
        playerControl.seekTo(0);
    }

    /**
     * The baseline stays fixed for the whole gesture, so deltaPercent is the total change since
     * the gesture began, not a per-event step.
     */
    private void adjustBrightness(float deltaPercent) {
        if (this.originalBrightness == -1.0f) {
            this.originalBrightness = activity.getWindow().getAttributes().screenBrightness;
            // Raises a non-positive window value, such as the "no override" value, to 0.01 so the
            // baseline is a real brightness.
            if (this.originalBrightness <= 0.01f) {
                this.originalBrightness = 0.01f;
            }
        }
        this.centerLayout.setVisibility(View.VISIBLE);
        android.view.WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // Example: baseline 0.5 and delta 0.2 give 0.7, so the progress is 70 and the text "70%".
        // The result is clamped to 0.01–1.
        attributes.screenBrightness = this.originalBrightness + deltaPercent;
        if (attributes.screenBrightness >= 1.0f) {
            attributes.screenBrightness = 1.0f;
        } else if (attributes.screenBrightness <= 0.01f) {
            attributes.screenBrightness = 0.01f;
        }
        activity.getWindow().setAttributes(attributes);
        this.volumeBrightnessProgress.setProgress((int) (attributes.screenBrightness * 100.0f));
        this.volumeBrightnessText.setText(MessageFormat.format("{0}%", this.volumeBrightnessProgress.getProgress()));
        Log.d("BRITENESSS", "" + this.originalBrightness);
        // Saved so that the next controller's constructor restores this level.
        PrefUtils.saveBrightness(getContext(), attributes.screenBrightness);
    }

    /**
     * Toggles through resetHideTimer: when the controls are shown it hides them within 100 ms,
     * otherwise it shows them.
     */
    @Override
    public void toggleControls() {
        resetHideTimer();
    }

    @Override
    public void adjustBrightnessOrVolume(float deltaPercent, int orientation) {
        // Orientation 1 selects brightness and any other value selects volume. Each branch also
        // needs its own enabled flag.
        if (orientation == 1) {
            if (brightnessEnabled) {
                volumeBrightnessIcon.setImageResource(R.drawable.ic_brightness);
                adjustBrightness(deltaPercent);
            }

        } else if (volumeEnabled) {
            this.volumeBrightnessIcon.setImageResource(R.drawable.ic_volume);
            adjustVolume(deltaPercent);
        }
    }

    private void adjustVolume(float deltaPercent) {
        this.centerLayout.setVisibility(View.VISIBLE);

        if (this.originalVolume == -1) {
            this.originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (this.originalVolume < 0) {
                this.originalVolume = 0;
            }
        }

        // The delta is a fraction of maxVolume. For example, max 15, baseline 7 and delta 0.3 give
        // 7 + (int) 4.5 = 11, which is clamped to 0–15, and the progress becomes 11 × 100 / 15 =
        // 73.
        int newVolume = this.originalVolume + ((int) (((float) this.maxVolume) * deltaPercent));
        if (newVolume > this.maxVolume) {
            newVolume = this.maxVolume;
        }
        if (newVolume < 0) {
            newVolume = 0;
        }
        // Flags 0 change the volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        this.volumeBrightnessProgress.setProgress((newVolume * 100) / this.maxVolume);
        this.volumeBrightnessText.setText(MessageFormat.format("{0}%", this.volumeBrightnessProgress.getProgress()));
    }

    @Override
    public void seekStep(boolean forward) {
        if (!seekEnabled)
            return;

        if (forward) {
            seekForward();
        } else {
            seekBackward();
        }
    }

    /**
     * Clears any earlier children before inflating a fresh layout, then re-binds the views and
     * sets up audio and gestures.
     */
    private void setAnchorView(ViewGroup anchorView) {
        this.anchorView = anchorView;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        removeAllViews();
        View view = inflateView();
        addView(view, params);
        initAudioAndGestures();
    }

    private String formatPosition(int current, int duration) {
        // Both values are turned into strings for TimeUtils.formatMillis and joined as "current /
        // duration".
        return TimeUtils.formatMillis(current + "") + " / " + TimeUtils.formatMillis(duration + "");
    }
    /**
     * Each call cancels the pending fade, so the text stays visible until 500 ms after the last
     * call and then fades.
     */
    public void showInfo(String text) {
        this.infoText.setVisibility(View.VISIBLE);
        this.infoText.setAlpha(1.0F);
        this.infoText.setText(text);
        this.hideHandler.removeCallbacksAndMessages(null);
        this.hideHandler.postDelayed(this::fadeOutInfo, 500L);

    }

    /**
     * When shown, the 6-second timer is replaced by a 100 ms one, which hides the controls almost
     * at once. When hidden, the controls are shown.
     */
    public void resetHideTimer() {
        if (isControlsShown()) {
            Message msg = handler.obtainMessage(ControllerHandler.MSG_HIDE);
            handler.removeMessages(ControllerHandler.MSG_HIDE);
            handler.sendMessageDelayed(msg, 100);
        } else {
            showControls();
        }
    }

    /**
     * The {@link SeekBar.OnSeekBarChangeListener}
     * used for the {@link #seekBar}.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (playerControl == null) {
                return;
            }

            // Only user drags seek. updateProgress's own setProgress calls arrive with fromuser
            // false and are ignored, which avoids a feedback loop. For example, progress 250 of a
            // 200000 ms duration seeks to 50000.
            if (fromuser) {
                long duration = playerControl.getDuration();
                long newPosition = (duration * progress) / 1000L;
                playerControl.seekTo((int) newPosition);
                if (currentTimeView != null) {
                    currentTimeView.setText(formatTime((int) newPosition));
                }
            }
        }


        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // showControls resets the hide timer. The progress messages are removed so the loop
            // cannot move the thumb during the drag.
            showControls();
            seeking = true;
            handler.removeMessages(ControllerHandler.MSG_PROGRESS);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // seeking must be cleared first, because updateProgress returns early while it is set.
            // The final message restarts the progress loop.
            seeking = false;
            updateProgress();
            updatePlayPauseIcon();
            showControls();
            handler.sendEmptyMessage(ControllerHandler.MSG_PROGRESS);
        }
    };


    /**
     * Needs the bound views and a control, and otherwise changes nothing. The icon shows the
     * action the button will take next.
     */
    public void updatePlayPauseIcon() {
        if (this.rootView != null && this.pauseButton != null) {
            if (this.playerControl != null) {
                if (this.playerControl.isPlaying()) {
                    this.pauseButton.setImageResource(this.pauseIcon);
                } else {
                    this.pauseButton.setImageResource(this.playIcon);
                }
            }
        }
    }

    /**
     * Consumes every event, so the detector receives the whole gesture. ACTION_UP ends the
     * gesture, resets both baselines and hides the level display.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Baselines reset on ACTION_UP only, so a following gesture starts from the current
        // levels.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.originalVolume = -1;
            this.originalBrightness = -1.0f;
            this.centerLayout.setVisibility(View.GONE);
        }

        if (this.gestureDetector != null) {
            this.gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    /**
     * The click listeners and the handler read this field when they run, so they all use the new
     * control at once.
     */
    public void setMediaPlayerControlListener(PlayerControl playerControl) {
        this.playerControl = playerControl;
        updatePlayPauseIcon();
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }
    /**
     * Seeks, then toggles play/pause instead of only resuming, so a playing video ends up paused.
     */
    public void seekAndShow(long position){
        playerControl.seekTo((int) position);
        togglePlaybackAndShow();
    }
    public void updateLanguageButton(int count){
        // The language button is visible only when there is more than one track.
        languageButton.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
    }
    public void togglePlaybackAndShow() {
        togglePlayPause();
        showControls();
        updatePlayPauseIcon();
    }

    /**
     * Seeks 800 ms ahead and toggles play/pause. The time label is then set to the target,
     * replacing what showControls' updateProgress wrote.
     */
    public void seekForwardAndTogglePlayback() {
        if (playerControl == null) {
            return;
        }
        seekPending = true;
        int target = playerControl.getCurrentPosition() + 800;
        playerControl.seekTo(target);
        togglePlaybackAndShow();
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(target));
        }
    }

    /**
     * The operations the controller needs from the player. Positions and durations are treated as
     * milliseconds by formatTime and the progress math, and getBufferPercentage as 0–100, since it
     * is multiplied by 10 onto the 0–1000 bar.
     */
    public interface PlayerControl {
        void start();

        void pause();

        void close();

        void seekTo(int position);

        int getDuration();

        void toggleOrientation();

        int getCurrentPosition();

        int getBufferPercentage();

        void setScaleMode(String style);

        boolean isCompleted();

        boolean isPlaying();
    }

    /**
     * Defaults enable all three gestures, use the stock icons and an empty title. Only volume,
     * seek, surface and title have setters, and each returns this for chaining.
     */
    public static class Builder {
        private Activity activity;
        private PlayerControl playerControl;

        private boolean brightnessEnabled = true;
        private boolean volumeEnabled = true;
        private boolean seekEnabled = true;

        private ViewGroup anchorView;
        private int backIcon = R.drawable.ic_back;
        private int unlockIcon = R.drawable.ic_lock_open;
        private int nextIcon = R.drawable.ic_next;
        private int pauseIcon = R.drawable.ic_pause;
        private int playIcon = R.drawable.ic_play;
        private int previousIcon = R.drawable.ic_previous;
        private int hundredPercentIcon = R.drawable.ic_100;
        private int fitScreenIcon = R.drawable.ic_fit_screen;
        private int lockIcon = R.drawable.ic_lock;
        private SurfaceView surfaceView;
        private String videoTitle = "";

        public Builder(Activity activity, PlayerControl playerControl) {
            this.activity = activity;
            this.playerControl = playerControl;
        }

        /**
         * The constructor inflates, binds and shows the controls right away, so the anchor should
         * be ready to receive this view.
         */
        public VideoControllerView build(ViewGroup anchorView) {
            this.anchorView = anchorView;
            return new VideoControllerView(this);
        }

        public Builder setVolumeEnabled(boolean enabled) {
            this.volumeEnabled = enabled;
            return this;
        }

        public Builder setSeekEnabled(boolean enabled) {
            this.seekEnabled = enabled;
            return this;
        }

        public Builder setSurfaceView(SurfaceView surface) {
            this.surfaceView = surface;
            return this;
        }

        public Builder setVideoTitle(String title) {
            this.videoTitle = title;
            return this;
        }
    }
}
