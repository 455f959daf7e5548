/*
 * Checks the home screen in Robolectric: each test starts a visible HomeActivity, clicks views or
 * presses back, and reads the started intents, dialogs and toasts from Robolectric shadows. handle
 * registers a fake app for the store's app link or web link, so a test decides which of the two
 * links the package manager can resolve. exitDialog opens the exit dialog with a back press.
 * pressPromptTarget builds on it: it answers "No", waits for the tap-target prompt, then touches
 * the prompt over the rating item. The fallback test removes the registered apps one at a time to
 * step through each branch.
 */
package com.dravaro.vp.xvideoplayerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.kabouzeid.gramophone.ui.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The app-scheme link, which the activity opens when some app resolves it.
     */
    private static final String MARKET = "market://details?id=com.dravaro.vp.xvideoplayerpro";
    /**
     * The web link, which the activity opens when nothing resolves the app-scheme link.
     */
    private static final String WEB = "https://play.google.com/store/apps/details?id=com.dravaro.vp.xvideoplayerpro";

    private HomeActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        // setup runs create, start and resume; visible attaches the window, so views get sizes and
        // isShown can be true.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        shadow = shadowOf(activity);
        // Runs main-looper work posted up to one second ahead, so each test starts after the
        // activity's delayed posts have run.
        idle();
    }

    private static void idle() {
        // Moves Robolectric's clock forward one second and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets an app handle ACTION_VIEW on the given scheme. */
    private static void handle(String scheme) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // The package name is "market.store" or "https.store", the names the fallback test passes
        // when it removes these entries.
        info.activityInfo.packageName = scheme + ".store";
        info.activityInfo.name = "Store";
        // The intent must equal the one the app starts, so its data is MARKET for "market" and WEB
        // for any other scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme.equals("market") ? MARKET : WEB));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private Dialog exitDialog() {
        activity.onBackPressed();
        // The dialog the back press just created; the test fails if it is not showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** "No" in the exit dialog, then a press on the prompt's target; returns the started intent. */
    private Intent pressPromptTarget() {
        Dialog dialog = exitDialog();
        // "No" has to close the dialog, and the prompt appears only after idling.
        dialog.findViewById(R.id.no).performClick();
        idle();
        assertFalse(dialog.isShowing());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Relies on the prompt view being the last child added to the decor view.
        MaterialTapTargetPrompt.PromptView prompt = (MaterialTapTargetPrompt.PromptView) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(activity.getString(R.string.rateprimary), prompt.getPromptOptions().getPrimaryText().toString());
        assertEquals(activity.getString(R.string.ratesecondary), prompt.getPromptOptions().getSecondaryText().toString());

        // Window coordinates of the rating item and of the prompt, used below to turn the item's
        // centre into the prompt's own coordinates.
        int[] target = new int[2];
        int[] origin = new int[2];
        View rating = activity.findViewById(R.id.menu_rating);
        rating.getLocationInWindow(target);
        prompt.getLocationInWindow(origin);
        // Example: an item at window x 900 and 100 wide, in a prompt at window x 0, gives x = 900
        // - 0 + 50 = 950.
        float x = target[0] - origin[0] + rating.getWidth() / 2f;
        float y = target[1] - origin[1] + rating.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, so the prompt is expected to act on the down alone inside its
        // target.
        prompt.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
        // Null when the press started nothing.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void theAppStartsOnTheHomeScreen() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Video Player", toolbar.getTitle());
        assertEquals("Video player", ((Button) activity.findViewById(R.id.video_player)).getText().toString());
        assertEquals("Music player", ((Button) activity.findViewById(R.id.musicplayer)).getText().toString());
        assertTrue(activity.findViewById(R.id.video_player).isShown());
        assertTrue(activity.findViewById(R.id.musicplayer).isShown());
    }

    @Test
    public void theButtonsOpenTheVideoAndMusicPlayers() {
        activity.findViewById(R.id.video_player).performClick();
        // The first button opens the video library and the second opens the music player's main
        // activity.
        assertEquals(Ten_MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.musicplayer).performClick();
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRatingItemOpensTheStorePage() {
        // Nothing resolves the app-scheme link yet, so the first click falls back to the web link.
        activity.findViewById(R.id.menu_rating).performClick();
        assertEquals(WEB, shadow.getNextStartedActivity().getDataString());

        handle("market");
        activity.findViewById(R.id.menu_rating).performClick();
        assertEquals(MARKET, shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsTheExitDialog() {
        // "Rate us" opens the store without closing the app; here only the web link can be used.
        exitDialog().findViewById(R.id.btnRateUs).performClick();
        assertEquals(WEB, shadow.getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        Dialog dialog = exitDialog();
        // "Yes" closes the dialog and finishes the activity.
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePromptsTargetOpensTheStoreWithItsFallbacks() {
        // With this check on, starting an activity that nothing resolves throws, as on a device,
        // so the app's fallbacks run; without it, Robolectric would record any intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        handle("market");
        handle("https");
        assertEquals(MARKET, pressPromptTarget().getDataString());
        // A successful store launch is followed by the "rate" toast.
        assertEquals(activity.getString(R.string.rate), ShadowToast.getTextOfLatestToast());

        // Without an app for the app-scheme link, the same press falls back to the web link.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET)), "market.store");
        assertEquals(WEB, pressPromptTarget().getDataString());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), "https.store");
        // With neither link resolvable, no activity starts and the "browser" toast shows instead.
        assertNull(pressPromptTarget());
        assertEquals(activity.getString(R.string.browser), ShadowToast.getTextOfLatestToast());
    }
}
