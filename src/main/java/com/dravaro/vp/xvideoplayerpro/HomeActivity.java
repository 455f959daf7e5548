/*
 * Runs the launcher screen, which sends the user to the video player or the music player and
 * handles ads and app rating. onCreate loads the ads, including a full-screen ad that is shown as
 * soon as it loads, and wires both buttons to AdHelper.showAndRun with the matching open method as
 * the follow-up. The back key opens an exit dialog instead of closing at once. From the dialog,
 * "yes" finishes the activity, and "no" swaps the dialog for a tap-target prompt whose focal press
 * leads to launchRating.
 */
package com.dravaro.vp.xvideoplayerpro;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.kabouzeid.gramophone.ui.activities.MainActivity;
import com.dravaro.vp.xvideoplayerpro.videodownloader.util.rating.RatingHelper;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class HomeActivity extends AppCompatActivity {

    Button videoPlayerButton;
    Button musicPlayerButton;

    /**
     * Returns true when no activity can handle the intent and false when it was started. Callers
     * therefore treat true as "try the next option".
     */
    private boolean tryStartActivity(Intent intent) {
        try {
            startActivity(intent);
            return false;
        } catch (ActivityNotFoundException activityNotFound) {
            return true;
        }
    }


    // Show Exit Dialog //
    private void showExitDialog() {

        // A fresh Dialog is built on every back press; nothing keeps a reference, so each one
        // lives only until a button dismisses it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_exit_dialog);

        Button no = dialog.findViewById(R.id.no);
        Button yes = dialog.findViewById(R.id.yes);
        Button rating = dialog.findViewById(R.id.btnRateUs);

        // add banner ad to dialog
        AdView rateBanner = dialog.findViewById(R.id.banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        rateBanner.loadAd(adRequest);

        // The rate button in the dialog goes straight to the web store page and leaves the dialog
        // open.
        rating.setOnClickListener(this::openPlayStore);

        no.setOnClickListener(v -> showRatePrompt(dialog, v));

        yes.setOnClickListener(v -> exitApp(dialog, v));
        dialog.show();
    }

    private void openPlayStore(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
    }


    private void showRatePrompt(Dialog dialog, View v) {

        // The dialog is dismissed first so the tap-target prompt draws over the activity rather
        // than under a dialog window.
        dialog.dismiss();
        new MaterialTapTargetPrompt.Builder(this, R.style.MaterialTapTargetPromptTheme)
                .setPrimaryText(R.string.rateprimary)
                .setSecondaryText(R.string.ratesecondary)
                .setBackButtonDismissEnabled(true)
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setPromptStateChangeListener(this::onRatePromptClicked)
                .show();

    }

    private void exitApp(Dialog dialog, View v) {

        // Dismissing before finish keeps the dialog window from outliving the activity that owns
        // it.
        dialog.dismiss();
        finish();
    }


    private void openVideoPlayer() {

        startActivity(new Intent(this, Ten_MainActivity.class));

    }

    private void openMusicPlayer() {

        startActivity(new Intent(this, MainActivity.class));

    }


    /**
     * Only a press on the focal target leads to the store; every other prompt state is ignored.
     */
    private void onRatePromptClicked(MaterialTapTargetPrompt prompt, int state) {
        if (state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED) {
            launchRating();
        }
    }


    private void onVideoPlayerClicked(View v) {
        // Opening the video list is handed to AdHelper as a callback, so the ad helper decides
        // when the new activity starts.
        AdHelper.showAndRun(this, this::openVideoPlayer);
    }

    private void onMusicPlayerClicked(View v) {
        AdHelper.showAndRun(this, this::openMusicPlayer);
    }


    /**
     * Tries the store app's market: link first. If nothing handles it, it tries the https store
     * page. A toast shows only when both attempts find no activity.
     */
    private void launchRating() {

        Toast.makeText(this, getString(R.string.rate), Toast.LENGTH_LONG).show();
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(Uri.parse("market://details?id=" + getPackageName()));

        // The same intent object is reused, so only its data URI changes between the two attempts.
        if (tryStartActivity(goToMarket)) {

            goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            if (tryStartActivity(goToMarket)) {
                Toast.makeText(this, getString(R.string.browser), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // The back key never closes the activity directly; leaving goes only through the dialog's
        // "yes" button.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API 26 (Android O) the screen is locked to portrait; newer versions follow the
        // manifest or system setting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_home);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));


        // The empty listener ignores the initialization result, and ad requests are made right
        // after without waiting for it.
        MobileAds.initialize(this, initializationStatus -> { });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The full-screen ad is shown from inside onAdLoaded, so it appears whenever loading
        // finishes, possibly after the user has already moved on.
        InterstitialAd.load(this, getString(R.string.interstitial), adRequest,  new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitialAd.show(HomeActivity.this);
            }
        });

        AdHelper.preload(this);

        // Loads the layout's banner with id banner; the exit dialog has its own view with the same
        // id, loaded separately in showExitDialog.
        AdView rateBanner = findViewById(R.id.banner);
        rateBanner.loadAd(new AdRequest.Builder().build());


        // Banner Ad

        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());


        videoPlayerButton = findViewById(R.id.video_player);
        musicPlayerButton = findViewById(R.id.musicplayer);


        videoPlayerButton.setOnClickListener(this::onVideoPlayerClicked);

        musicPlayerButton.setOnClickListener(this::onMusicPlayerClicked);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_rate_us, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();
        if (id == R.id.menu_rating) {
            // The rating menu item opens RatingHelper and still falls through to super, so the
            // return value is whatever the superclass reports.
            RatingHelper.show(this);
        }


        return super.onOptionsItemSelected(item);
    }




}
