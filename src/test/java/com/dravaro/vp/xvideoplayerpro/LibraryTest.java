/*
 * Checks the library screen, Ten_MainActivity, in Robolectric against a FakeMediaStore that holds
 * three videos in two folders and one audio file. setUp runs AsyncTasks inline on the calling
 * thread and clears the activity's static video list and saved list state, so each test scans from
 * empty. Tests grant storage access or leave it out, start a visible activity, and read the
 * RecyclerView's shown rows as "first line|second line" text. They also tap rows or menu items and
 * check started intents. rows and tapRow are package-visible, so other tests in this package can
 * use them.
 */
package com.dravaro.vp.xvideoplayerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * The only permission the screen asks for and the only one the tests grant.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        // Each AsyncTask's background work runs at once on the calling thread, so the scan has
        // finished by the time the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Static fields of the activity; setting them here stops one test's scan from showing up
        // in the next.
        Ten_MainActivity.videoList = new ArrayList<>();
        Ten_MainActivity.listState = null;
        FakeMediaStore store = FakeMediaStore.install();
        // Durations in ms: 65000 shows as 01:05, 3725000 as 1:02:05 and 1000 as 00:01. Movies
        // holds two of the three videos and Camera holds one.
        store.add("video", "/sdcard/Movies/zoo.mp4", 65000, 1);
        store.add("video", "/sdcard/DCIM/Camera/Beach.mp4", 3725000, 2);
        store.add("video", "/sdcard/Movies/apple.mp4", 1000, 3);
        // One audio row, so the scan's audio list should hold exactly one entry.
        store.add("audio", "/sdcard/Music/song.mp3", 1000, 0);
    }

    private static void grant() {
        // Grants through the shadow application; it must come before start for the scan to run at
        // launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    private static Ten_MainActivity start() {
        Ten_MainActivity activity = Robolectric.buildActivity(Ten_MainActivity.class).setup().visible().get();
        // Runs the work posted during startup, including the scan's results.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The shown rows, each as "first line|second line". */
    static List<String> rows(Ten_MainActivity activity) {
        // Idles first, so pending adapter updates and layout show up in the rows read below.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        List<String> rows = new ArrayList<>();
        // Reads only the attached child views, which are the rows laid out on screen, not every
        // adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_first_line)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.tv_second_line)).getText());
        }
        return rows;
    }

    static void tapRow(Ten_MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The position is a child index; it equals the adapter position only while the list is not
        // scrolled.
        list.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (VideoItem video : Ten_MainActivity.videoList)
            titles.add(video.getTitle());
        return titles;
    }

    @Test
    public void withStorageAccessTheLibraryScansSortsAndShowsTheFolders() {
        grant();
        Ten_MainActivity activity = start();

        // String.compareTo puts capitals first.
        assertEquals(Arrays.asList("Beach", "apple", "zoo"), titles());
        // The audio scan runs along with the video scan.
        assertEquals(1, Ten_MainActivity.audioList.size());
        // One row per folder with its video count, written "1 video" or "N videos".
        assertEquals(Arrays.asList("Camera|1 video", "Movies|2 videos"), rows(activity));
        assertEquals("Folders", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void withoutStorageAccessTheLibraryAsksAndHandlesTheAnswer() {
        Ten_MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The screen asks with request code 12; the results below use the same code.
        assertEquals(12, request.requestCode);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));

        // A denial shows the snackbar; OK without access asks again.
        activity.onRequestPermissionsResult(12, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        // Idled so the snackbar gets shown before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = activity.findViewById(R.id.snackbar_text);
        assertEquals("Storage access permission is required to scan and play media files on device.", message.getText().toString());
        TextView ok = activity.findViewById(R.id.snackbar_action);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        // A different request object means the permission was asked for again.
        assertNotSame(request, shadow.getLastRequestedPermission());
        // A denial starts no scan.
        assertTrue(titles().isEmpty());

        // OK once access was granted meanwhile loads.
        activity.onRequestPermissionsResult(12, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // Access granted after the second denial; the snackbar's OK now checks access and loads,
        // not asks.
        grant();
        ((TextView) activity.findViewById(R.id.snackbar_action)).performClick();
        // The folders appear although no grant result was ever delivered.
        assertEquals(Arrays.asList("Camera|1 video", "Movies|2 videos"), rows(activity));

        // A grant loads.
        Ten_MainActivity.videoList = new ArrayList<>();
        // A grant result loads again; the list was just emptied, so three titles prove a fresh
        // scan.
        activity.onRequestPermissionsResult(12, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(3, titles().size());
    }

    @Test
    public void aFolderTapListsItsVideosAndBackReturnsToTheFolders() {
        grant();
        Ten_MainActivity activity = start();

        // Row 1 is the Movies folder, as the sorted folder rows show.
        tapRow(activity, 1);
        // Inside a folder each row shows the title and the duration as mm:ss; apple sorts before
        // zoo.
        assertEquals(Arrays.asList("apple|00:01", "zoo|01:05"), rows(activity));
        assertEquals("Movies", activity.getSupportActionBar().getTitle());

        // What Activity.onBackPressed does first; Robolectric's stand-in for it only finishes.
        activity.getFragmentManager().popBackStackImmediate();
        // Going back shows the folder rows again.
        assertEquals(Arrays.asList("Camera|1 video", "Movies|2 videos"), rows(activity));
    }

    @Test
    public void theMenuOpensEachOfItsPlaces() {
        grant();
        Ten_MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        // All videos in title order; 3725000 ms is 1 h 2 min 5 s, shown as 1:02:05 because the
        // time passes an hour.
        shadow.clickMenuItem(R.id.nav_all_videos);
        assertEquals(Arrays.asList("Beach|1:02:05", "apple|00:01", "zoo|01:05"), rows(activity));
        assertEquals("All Videos", activity.getSupportActionBar().getTitle());

        // Home starts this same activity again.
        shadow.clickMenuItem(R.id.nav_home);
        assertEquals(Ten_MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        shadow.clickMenuItem(R.id.nav_setting);
        assertEquals(Ten_SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Share goes through a chooser that wraps a plain-text send intent ending with the store's
        // web link.
        shadow.clickMenuItem(R.id.nav_share);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/*", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.dravaro.vp.xvideoplayerpro"));

        // No store app here, so the store's web page.
        shadow.clickMenuItem(R.id.nav_rate_app);
        // With no app for the app-scheme link, rating falls back to the web page.
        assertEquals("https://play.google.com/store/apps/details?id=com.dravaro.vp.xvideoplayerpro", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void aVideoTapOpensThePlayerOnThatVideo() {
        grant();
        Ten_MainActivity activity = start();
        // Opens the Movies folder, whose rows are apple then zoo.
        tapRow(activity, 1);

        // Taps zoo; the extra is its index 2 in the full sorted list (Beach, apple, zoo), not its
        // index 1 in the folder.
        tapRow(activity, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Ten_VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra(Ten_VideoPlayerActivity.EXTRA_INDEX, -1));
    }
}
