package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's PlaybackParameters (speed and pitch), handed to Player.EventListener. */
public final class PlaybackParameters {
}
