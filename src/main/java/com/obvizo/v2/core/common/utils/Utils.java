package com.obvizo.v2.core.common.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import com.obvizo.chematierra.R;
import com.obvizo.v2.GBApplication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared across the app.
 */
public class Utils {

    /** True for a non-null, non-blank string. */
    public static boolean isStringValid(String string) {
        return string != null && string.trim().length() > 0;
    }

    public static boolean isStringNonNull(String string) {
        return string != null;
    }

    public static boolean hasJellyBean_API17() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean hasLollipop_API21() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        return IntentUtils.canResolveIntent(context, intent);
    }

    /** A new empty JPEG file in the pictures folder, for the camera to write into. */
    public static File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = GBApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir == null) {
            storageDir = GBApplication.getAppContext().getCacheDir();
        }
        storageDir.mkdirs();
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /** "AppName/version (Linux;Android release)", as players send it. */
    public static String getUserAgent(Context context) {
        String version = "?";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // keeps "?"
        }
        return context.getString(R.string.app_name) + "/" + version + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
