/*
 * Drives the settings screen under Robolectric to check its labels, its up arrow and its reset
 * confirmation. Each test gets a freshly built activity with brightness saved at 0.65, and the
 * reset test reopens the dialog through resetDialog for each answer.
 */
package com.dravaro.vp.xvideoplayerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Ten_SettingsActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Ten_SettingsActivity.class).setup().get();
        // A non-default value, so the reset's effect on it can be seen.
        PrefUtils.saveBrightness(activity, 0.65f);
    }

    private AlertDialog resetDialog() {
        activity.findViewById(R.id.LLreset).performClick();
        // The latest dialog is the one the click just showed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Restart app to apply changes ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void settingsShowTheVersionAndTheUpArrowCloses() {
        assertEquals("V 1.0", ((TextView) activity.findViewById(R.id.tvversiondescription)).getText().toString());
        assertEquals("Settings", activity.getSupportActionBar().getTitle());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The up arrow carries no id, so it is found as the toolbar's ImageButton child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetClearsTheSettingsAndRestartsTheLibraryOnlyOnYes() throws InterruptedException {
        resetDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.65f, PrefUtils.getBrightness(activity), 0.001f);

        resetDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 101 is what the brightness reads back once reset has cleared it.
        assertEquals(101f, PrefUtils.getBrightness(activity), 0.001f);
        // The restart runs on a timer's thread.
        Intent restart = null;
        // Up to 100 rounds of 20 ms, about two seconds, idling the main looper each round; if
        // nothing starts, restart stays null and the next line fails.
        for (int i = 0; i < 100 && restart == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            restart = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Ten_MainActivity.class.getName(), restart.getComponent().getClassName());
        // Equality means the intent carries exactly this flag and no other.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
        assertTrue(activity.isFinishing());
    }
}
