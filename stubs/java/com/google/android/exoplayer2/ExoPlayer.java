package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's ExoPlayer interface: a Player, with its playback states. */
public interface ExoPlayer extends Player {
}
