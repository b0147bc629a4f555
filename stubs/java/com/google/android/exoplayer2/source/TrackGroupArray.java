package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer's TrackGroupArray (a source's tracks), handed to Player.EventListener. */
public final class TrackGroupArray {
}
