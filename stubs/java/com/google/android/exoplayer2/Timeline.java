package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's Timeline (the periods of a source), handed to Player.EventListener. */
public abstract class Timeline {
}
