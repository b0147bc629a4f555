package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer's DefaultBandwidthMeter: measures the bandwidth of the data read. */
public class DefaultBandwidthMeter {
}
