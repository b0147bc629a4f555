package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The page's GalleryPicture object: has the page's images fetched, each handed to the listener
 * once cached, and opens an image that is tapped.
 */
public class OpenPhotoJavascriptInterface {

    private final Activity mActivity;
    private final LinkedHashMap<String, String> mImagesUrl;

    /** imagesUrl: each image's url by its id in the page. */
    public OpenPhotoJavascriptInterface(Activity activity, LinkedHashMap<String, String> imagesUrl, IDataManager.ImageListener listener) {
        mActivity = activity;
        mImagesUrl = imagesUrl;
        // Fetching starts in the constructor: one request per entry, in the map's insertion order.
        for (Map.Entry<String, String> image : imagesUrl.entrySet()) {
            DataManager.instance().getImage(image.getKey(), image.getValue(), listener);
        }
    }

    /** Called by the page, off the main thread, when the image of that id is tapped. */
    @JavascriptInterface
    public void openPhoto(final String imageId) {
        // Javascript interface calls arrive on a WebView thread, so the intent is started on the
        // UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An id missing from the map gives null, and nothing opens.
                String url = mImagesUrl.get(imageId);
                if (Utils.isStringValid(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Starts only when some app can handle the url, so startActivity cannot fail
                    // for want of a handler.
                    if (Utils.canResolveIntent(mActivity, intent)) {
                        mActivity.startActivity(intent);
                    }
                }
            }
        });
    }
}
