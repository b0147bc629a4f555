/*
 * Stand-in for the YouTube Android Player API's standalone player (no registry serves that API):
 * an intent for a player activity that this machine has none of, and the result that such an
 * activity gives back.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public final class YouTubeStandalonePlayer {

    private static final String ACTION_PLAY = "com.google.android.youtube.player.PLAY";
    private static final String EXTRA_DEVELOPER_KEY = "developer_key";
    private static final String EXTRA_VIDEO_ID = "video_id";
    private static final String EXTRA_INITIALIZATION_RESULT = "initialization_result";

    private YouTubeStandalonePlayer() {
    }

    /** The intent that starts the player on the video. */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        return new Intent(ACTION_PLAY)
                .putExtra(EXTRA_DEVELOPER_KEY, developerKey)
                .putExtra(EXTRA_VIDEO_ID, videoId);
    }

    /** Why the player could not start, from its result; UNKNOWN_ERROR when it does not say. */
    public static YouTubeInitializationResult getReturnedInitializationResult(Intent data) {
        String result = data == null ? null : data.getStringExtra(EXTRA_INITIALIZATION_RESULT);
        try {
            return result == null ? YouTubeInitializationResult.UNKNOWN_ERROR : YouTubeInitializationResult.valueOf(result);
        } catch (IllegalArgumentException e) {
            return YouTubeInitializationResult.UNKNOWN_ERROR;
        }
    }
}
