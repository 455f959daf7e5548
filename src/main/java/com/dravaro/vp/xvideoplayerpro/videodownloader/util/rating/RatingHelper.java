package com.dravaro.vp.xvideoplayerpro.videodownloader.util.rating;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class RatingHelper {

    /**
     * Opens the app's store page in the store app, or on the web when no app handles market:.
     */
    public static void show(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        if (intent.resolveActivity(activity.getPackageManager()) == null)
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
