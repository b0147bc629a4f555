package com.obvizo.v2.core.common.music.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvizo.v2.core.data.content.DataManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The artwork of the sounds, read from the copies that DataManager keeps in the cache dir.
 */
public class AlbumArtCache {

    private static AlbumArtCache sInstance;

    /**
     * Synchronized so that two threads asking at once cannot each create an instance.
     */
    public static synchronized AlbumArtCache getInstance() {
        if (sInstance == null) {
            sInstance = new AlbumArtCache();
        }
        return sInstance;
    }

    /** The image at url once DataManager has it cached, else null. */
    public Bitmap getBigImage(String url) {
        String path = DataManager.instance().getItemsAbsoluteUrl(url);
        // A url that is not cached yet gives null here, before FileInputStream could throw.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            // decodeStream returns null for data it cannot decode; that null is passed on. The
            // stream is closed on both paths.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
