package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's ExoPlaybackException: a playback error handed to Player.EventListener. */
public final class ExoPlaybackException extends Exception {
}
