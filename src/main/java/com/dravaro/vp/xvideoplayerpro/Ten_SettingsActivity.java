/*
 * Shows app settings with a version label and a reset entry that clears settings and restarts into
 * the video list. Tapping the reset row asks for confirmation. On "Yes", restartApp resets
 * SettingsManager and then, from a Timer task, finishes this screen and starts Ten_MainActivity.
 * The toolbar's navigation icon simply finishes the activity.
 */
package com.dravaro.vp.xvideoplayerpro;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Ten_SettingsActivity extends AppCompatActivity {

    LinearLayout resetButton;
    TextView versionText;


    private void restartApp(DialogInterface dialog, int which) {

        // The reset runs before the restart is scheduled, so the relaunched screen reads the
        // cleared settings.
        SettingsManager.getInstance().reset(getApplicationContext());
        // java.util.Timer runs the task on its own thread even with a 0 delay, not on the main
        // thread. The task cancels the timer, which ends that thread.
        final java.util.Timer timer = new java.util.Timer();
        timer.schedule(
                new java.util.TimerTask() {
                    @Override
                    public void run() {
                        finish();
                        Intent i = new Intent(getApplicationContext(), Ten_MainActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                        // Ten_MainActivity in the task, so the user returns to a list that sits on
                        // top of the stack.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        timer.cancel();
                    }
                }, 0);
    }

    private void closeSettings(View v) {
        finish();
    }

    private void showResetDialog(View v) {


        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Restart app to apply changes ?");
        builder.setCancelable(true);

        builder.setPositiveButton("Yes", this::restartApp);
        // "No" only cancels the dialog; settings are untouched.
        builder.setNegativeButton("No", (dialog, id) -> dialog.cancel());
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        // The title is set in code after setSupportActionBar, because before that call
        // getSupportActionBar has no toolbar to return.
        ab.setTitle("Settings");
        ab.setDisplayHomeAsUpEnabled(true);
        // The up arrow is handled by this listener, which finishes the activity rather than
        // relying on a declared parent activity.
        toolbar.setNavigationOnClickListener(this::closeSettings);
        resetButton = findViewById(R.id.LLreset);
        resetButton.setOnClickListener(this::showResetDialog);
        versionText = findViewById(R.id.tvversiondescription);
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reads the installed package's versionName and prefixes it with "V ", so a version "2.1"
        // shows as "V 2.1".
        versionText.setText("V " + pInfo.versionName);

    }
}
