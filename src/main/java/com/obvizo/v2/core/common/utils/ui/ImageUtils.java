package com.obvizo.v2.core.common.utils.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Helpers for the photos that the user picks or takes.
 */
public class ImageUtils {

    /**
     * The file path of a photo's uri: a file uri's own path, a content uri's DATA column; null when
     * it has none.
     */
    public static String getPath(Context context, Uri uri) {
        // A file uri already holds the path, so only content uris need the resolver query below.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // The DATA column of the first row. An empty cursor, or a null one from the resolver,
            // gives null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Asks the media scanner to add the photo to the gallery. */
    public static void addMediaToGallery(Context context, Uri uri) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
}
