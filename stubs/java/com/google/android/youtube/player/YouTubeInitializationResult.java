/*
 * Stand-in for the YouTube Android Player API's initialization result (no registry serves that
 * API): why the player could start or not, and a dialog that tells the user.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING, UNKNOWN_ERROR;

    /** True when the user can mend it, by installing the player. */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /** A dialog that tells the user why the video can't be played. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The YouTube player can't start: " + name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
