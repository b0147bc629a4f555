package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer's TrackSelection: the tracks chosen for playback. */
public interface TrackSelection {

    /** Builds track selections. */
    interface Factory {
    }
}
