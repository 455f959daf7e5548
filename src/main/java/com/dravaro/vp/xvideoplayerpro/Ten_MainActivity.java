/*
 * Scans device media and shows the results in fragments, with storage permission gating the scan.
 * onCreate either loads media or asks for storage permission with request code 12. A grant, or a
 * successful retry from the snackbar, leads to loadMedia. MediaLoadTask fills the static audio and
 * video lists off the main thread, sorts the videos by title and then shows HomeFragment. The
 * lists are static, so other screens read the last scan's results directly. The options menu
 * switches fragments, opens settings, shares the store link or opens the store page.
 */
package com.dravaro.vp.xvideoplayerpro;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Ten_MainActivity extends AppCompatActivity
{

    /**
     * Replaced wholesale, not mutated, by each MediaLoadTask run, so a holder of the old list
     * reference keeps seeing the previous scan.
     */
    public static List<VideoItem> videoList=new ArrayList<>();
    public static List<AudioItem> audioList = new ArrayList<>();

    public static Parcelable listState;
    public static Toolbar mainToolbar;
    public CoordinatorLayout coordinatorLayout;

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        Intent intent;

        switch (id)
        {
            case R.id.nav_home:
                // Starting the same activity class creates a new instance on top, which runs
                // onCreate again and triggers a fresh permission check and scan.
                intent = new Intent(this,Ten_MainActivity.class);
                break;

            case R.id.nav_all_videos:
                // Only this case stays inside the activity and swaps the fragment; it returns
                // early because no intent is started.
                getFragmentManager().beginTransaction().replace(R.id.flyt_show_frag, VideoListFragment.newInstance(),"home").commit();
                return true;

            case R.id.nav_setting:
                intent = new Intent(this,Ten_SettingsActivity.class);
                break;

            case R.id.nav_share:
                intent = new Intent(Intent.ACTION_SEND);

                intent.putExtra(Intent.EXTRA_TEXT, "Video Player : \nhttps://play.google.com/store/apps/details?id=" + getPackageName());


                intent.setType("text/*");
                // Wrapping the share intent in a chooser makes the system list every app that
                // accepts text instead of using a remembered default.
                intent = Intent.createChooser(intent, "Share Application");
                break;

            case R.id.nav_rate_app:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                // Without a store app, the store's web page.
                if (intent.resolveActivity(getPackageManager()) == null)
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                break;

            default:
                // Unknown items are reported as handled and do nothing.
                return true;

        }

        startActivity(intent);
        return true;

    }



    public void loadMedia(boolean skipFragment)
    {
        // The boolean reaches doInBackground as its first vararg. With true the lists are
        // refreshed but the current fragment is left in place.
        new MediaLoadTask().execute(skipFragment);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        return true;
    }


    public void setToolbarTitle(String title)
    {
        if(getSupportActionBar()!=null)
            getSupportActionBar().setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O ){

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        setContentView(R.layout.activity_main);

        AdView mAdView = findViewById(R.id.banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        mainToolbar =  findViewById(R.id.toolbar);

        setSupportActionBar(mainToolbar);

        coordinatorLayout = findViewById(R.id.CoordinatorLayout);

        // The permission state is checked on every create, so the scan runs each time the activity
        // is created after access has been granted.
        if(PermissionUtil.hasStoragePermission(this))
            loadMedia(false);

        else
            PermissionUtil.requestPermission(this,12,"android.permission.READ_EXTERNAL_STORAGE");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // An interrupted permission request delivers empty arrays, so the length check keeps an
        // empty result from being read as a grant or crashing.
        boolean permissionGranted=grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if(requestCode==12)
        {
            if (permissionGranted)
                loadMedia(false);

            else
            {
                // LENGTH_INDEFINITE keeps the explanation on screen until the OK action or another
                // dismissal; without a grant nothing else loads media.
                permissionSnackbar = Snackbar.make(coordinatorLayout,"Storage access permission is required to scan and play media files on device.",BaseTransientBottomBar.LENGTH_INDEFINITE)
                        .setAction("OK", this::onPermissionRetryClicked);
                permissionSnackbar.setActionTextColor(Color.BLUE);

                View snackbarView=permissionSnackbar.getView();
                TextView snackTextView = snackbarView.findViewById(R.id.snackbar_text);

                snackTextView.setTextColor(Color.WHITE);

                permissionSnackbar.show();
            }

        }

        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    /**
     * Re-checks the permission before asking again, because the user may have granted it from
     * system settings while the snackbar was showing.
     */
    private void onPermissionRetryClicked(View v)
    {
        permissionSnackbar.dismiss();

        if(PermissionUtil.hasStoragePermission(this))
            loadMedia(false);

        else
            PermissionUtil.requestPermission(this,12,"android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * Set only when a permission request is denied; the retry handler dismisses it, so the retry
     * handler can only run after that assignment.
     */
    Snackbar permissionSnackbar;


    private class MediaLoadTask extends AsyncTask<Boolean, Void, Void>
    {

        boolean skipFragment;


        @Override
        protected Void doInBackground(Boolean... skipFragment)
        {
            this.skipFragment=skipFragment[0];

            // The scanner is given the activity as its context and is created anew on each run, so
            // each load is a full rescan.
            MediaScanner mediaScanner=new MediaScanner(Ten_MainActivity.this);

            audioList=mediaScanner.getAudios();
            videoList=mediaScanner.getVideos();

            // String.compareTo orders by character code, so the sort is case-sensitive: a title
            // "Zoo" sorts before "apple" because 'Z' (90) is lower than 'a' (97).
            Collections.sort(videoList, new TitleComparator());
            return null;
        }



        @Override
        protected void onPreExecute() {



        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // skipFragment is set in doInBackground, which always finishes before
                // onPostExecute runs on the main thread, so the value is in place here.
                if(!skipFragment)
                {
                    // Committing after the activity has saved its state throws. The surrounding
                    // catch prints that failure instead of crashing when a scan finishes late.
                    getFragmentManager().beginTransaction().replace(R.id.flyt_show_frag, HomeFragment.newInstance(), "home").commit();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        class TitleComparator implements Comparator<VideoItem>
        {
            @Override
            public int compare(VideoItem lhs, VideoItem rhs)
            {
                return lhs.getTitle().compareTo(rhs.getTitle());
            }
        }

    }
}
