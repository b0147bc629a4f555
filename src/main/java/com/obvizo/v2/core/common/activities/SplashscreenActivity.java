package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The launcher: fetches the settings' images that the navbars read from the cache, then opens the
 * home screen, or the app's own link that it was started with, and finishes.
 */
public class SplashscreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Collects image urls from the whole settings JSON. The first screen opens only when
        // fetchAll runs the callback.
        DataManager.instance().fetchAll(imageUrls(Settings.opt(), false, new ArrayList<String>()), new Runnable() {
            @Override
            public void run() {
                openFirstScreen();
            }
        });
    }

    private void openFirstScreen() {
        String link = getIntent().getDataString();
        // Falls back to the home screen when there is no link, when the link has another scheme,
        // or when the link manager does not handle it.
        if (link == null || !link.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)
                || !GBLinksManager.instance().processInternalLink(link, null)) {
            startActivity(new Intent(this, HomeRootActivity.class));
        }
        // Finished in every case, so back never returns to the splash screen.
        finish();
    }

    /** Adds to urls the "image.url" and "imageurl" values under node; inImage when node is an "image". */
    private static List<String> imageUrls(Object node, boolean inImage, List<String> urls) {
        if (node instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) node).keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = ((JSONObject) node).opt(key);
                // A "url" counts only directly inside an "image" object, while "imageurl" counts
                // at any depth. For example, {"image":{"url":"a"},"imageurl":"b"} adds a and b.
                if (value instanceof String && ((inImage && key.equals("url")) || key.equals("imageurl"))) {
                    urls.add((String) value);
                } else {
                    // Every value that is not a collected string is walked. inImage holds only for
                    // the direct value of an "image" key, so objects nested deeper lose it.
                    imageUrls(value, key.equals("image"), urls);
                }
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                // Array elements never count as inside an image, even when the array sits under
                // "image".
                imageUrls(((JSONArray) node).opt(i), false, urls);
            }
        }
        return urls;
    }
}
