package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer's TrackSelector: chooses the tracks that a player renders. */
public abstract class TrackSelector {
}
