package com.obvizo.v2.core.common.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.webkit.WebView;

import com.obvizo.chematierra.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared across the app.
 */
public class Utils {

    /** True for a non-null, non-blank string. */
    public static boolean isStringValid(String string) {
        // trim makes a whitespace-only string such as "  " invalid.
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
        // Locale.US keeps the digits ASCII whatever the device's language. createTempFile adds
        // random digits, so two calls in the same second do not collide.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = GBApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir gives null when external storage is unavailable; the internal cache
        // dir is used instead.
        if (storageDir == null) {
            storageDir = GBApplication.getAppContext().getCacheDir();
        }
        // The result is ignored. If the folder still is not there, createTempFile throws
        // IOException.
        storageDir.mkdirs();
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /** "AppName/version (Linux;Android release)", as players send it. */
    public static String getUserAgent(Context context) {
        String version = "?";
        try {
            // Any failure leaves version as "?".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // keeps "?"
        }
        return context.getString(R.string.app_name) + "/" + version + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    /** CSS declarations of a font: family (the font's type), size (px), colour and alignment. */
    public static String fontCss(String fonttype, int size, int color, String align) {
        // Locale.US keeps the size's digits ASCII. For example, size 16 and align "left" give
        // "font-size:16px; … text-align:left;".
        return String.format(Locale.US, "font-family:'%s'; font-size:%dpx; color:%s; text-align:%s;",
                fonttype, size, UiUtils.colorForCss(color), align);
    }

    /** The @font-face rule of a font file, "" when the file is not cached. */
    public static String fontFaceCss(String fonttype, String path) {
        // A missing path or a non-file gives "", so no rule points at a file that is not there.
        if (path == null || !new File(path).isFile()) {
            return "";
        }
        return "@font-face { font-family:'" + fonttype + "'; src:url('file://" + path + "'); }";
    }

    /** CSS declarations of a blockquote in a right-to-left text: a bar on the right. */
    public static String getRTLBlockquoteFormat() {
        return "border-right:3px solid; margin:0 0 0 0; padding:0 10px 0 0;";
    }

    /** CSS declarations of a blockquote in a left-to-right text: a bar on the left. */
    public static String getLTRBlockquoteFormat() {
        return "border-left:3px solid; margin:0 0 0 0; padding:0 0 0 10px;";
    }

    /** Fits the iframes of a section's page to its width, at a 16:9 height. */
    public static void handleDetailIframes(WebView webView, String sectionId) {
        if (webView != null) {
            // Runs on the page as loaded. For example, an iframe 320px wide gets a height of
            // 180px. sectionId is not used.
            webView.loadUrl("javascript:(function(){var f=document.getElementsByTagName('iframe');"
                    + "for(var i=0;i<f.length;i++){f[i].style.width='100%';f[i].style.height=(f[i].offsetWidth*9/16)+'px';}})();");
        }
    }

    /** Stops the music service, if it runs. */
    public static void stopMusicService() {
        Context context = GBApplication.getAppContext();
        // Named by string, so nothing here links to that class. Stopping a service that is not
        // running has no effect.
        context.stopService(new Intent().setClassName(context, "com.obvizo.v2.core.common.music.MusicService"));
    }

    /**
     * Shows an alert of title and message with up to two buttons: a button shows when its text is
     * valid, and its listener (if any) runs on a tap before the alert closes.
     */
    public static void showAlert(Context context, String title, String message, android.graphics.drawable.Drawable icon,
                                 android.content.DialogInterface.OnClickListener positiveListener, String positiveText,
                                 android.content.DialogInterface.OnClickListener negativeListener, String negativeText) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context)
                .setTitle(title).setMessage(message).setIcon(icon);
        if (isStringValid(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (isStringValid(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        // show() both creates and displays the dialog.
        builder.show();
    }

    /** Writes all that in gives to out. */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read fills a non-empty buffer with at least one byte or returns -1, so the loop ends at
        // end of stream. Neither stream is flushed or closed here; the caller owns both.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
