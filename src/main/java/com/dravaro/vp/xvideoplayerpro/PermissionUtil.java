/*
 * Checks whether read access to external storage is granted, and asks the user for any one
 * permission by request code.
 */
package com.dravaro.vp.xvideoplayerpro;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {

    public static boolean hasStoragePermission(Context context) {
        // Only READ_EXTERNAL_STORAGE is checked here, while requestPermission takes whatever
        // permission it is given, so the two calls need not concern the same permission.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer reaches the activity's onRequestPermissionsResult with the same request code.
     */
    public static void requestPermission(Activity activity, int requestCode, String permission) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
