// Stand-in for the separate music player app that the home screen opens: a plain screen that opens.
package com.kabouzeid.gramophone.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Music player");
        setContentView(text);
    }
}
