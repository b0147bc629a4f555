package com.obvizo.v2.core.data.content;

/**
 * The app's store of downloaded files (images, fonts), kept in the cache dir.
 */
public interface IDataManager {

    /** Told on the main thread when an image that it asked for is cached. */
    interface ImageListener {
        /**
         * imageId is the id passed to getImage, so a listener that asks for several images can
         * tell which one has come.
         */
        void imageRetrieved(String imageId, String imagePath);
    }

    /** The local path of url's cached copy, cached or not yet. */
    String getItemsAbsoluteUrl(String url);

    /**
     * Hands the cached copy of url to listener, at once when it is cached, else once it is
     * fetched in the background.
     */
    void getImage(String imageId, String url, ImageListener listener);
}
