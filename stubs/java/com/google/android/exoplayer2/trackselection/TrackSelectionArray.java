package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer's TrackSelectionArray (the selected tracks), handed to Player.EventListener. */
public final class TrackSelectionArray {
}
