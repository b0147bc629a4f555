/*
 * Stand-in for the device's media database, which Robolectric leaves out: there the scan of a file
 * answers nothing. Android converts a file:// output handed to a camera through this scan for an
 * app that targets an SDK below 30. Here the scan answers a content location of the file it is
 * given: the media authority with the file's path.
 * src/test/resources/robolectric.properties lists the shadow.
 */
package com.obvizo.stubs.device;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;

@Implements(MediaStore.class)
public class MediaDatabaseStandIn extends ShadowMediaStore {

    @Implementation
    protected static Uri scanFile(ContentResolver resolver, File file) {
        // Nothing is scanned; a device scan indexes the file.
        return Uri.fromFile(file).buildUpon().scheme(ContentResolver.SCHEME_CONTENT).authority(MediaStore.AUTHORITY).build();
    }
}
