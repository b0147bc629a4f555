/*
 * Checks and requests Android runtime permissions and shows the storage toast, all against the
 * application context from GBApplication. Each check goes through isGranted, which compares
 * ContextCompat.checkSelfPermission with PERMISSION_GRANTED.
 */
package com.obvizo.v2.core.common.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.obvizo.chematierra.R;
import com.obvizo.v2.GBApplication;

/**
 * Runtime permissions, checked on the app context.
 */
public class PermissionsUtils {

    /** Request code of requestMultiplePermissionFromFragment, which FormsListClassic expects. */
    public static final int REQUEST_CODE_MULTIPLE_PERMISSIONS = 4;

    public static boolean isStoragePermissionGranted() {
        return isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isCameraPermissionGranted() {
        return isGranted(Manifest.permission.CAMERA);
    }

    /** Asks for the permissions; the fragment's onRequestPermissionsResult gets the answer. */
    public static void requestMultiplePermissionFromFragment(Fragment fragment, String[] permissions) {
        // Every request uses the same code, so a fragment cannot tell two requests apart by code
        // alone.
        fragment.requestPermissions(permissions, REQUEST_CODE_MULTIPLE_PERMISSIONS);
    }

    public static void showToastForStoragePermission() {
        // The application context lets this run without an Activity.
        Toast.makeText(GBApplication.getAppContext(), R.string.permission_storage_needed, Toast.LENGTH_LONG).show();
    }

    private static boolean isGranted(String permission) {
        // Any result other than PERMISSION_GRANTED reads as false.
        return ContextCompat.checkSelfPermission(GBApplication.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
