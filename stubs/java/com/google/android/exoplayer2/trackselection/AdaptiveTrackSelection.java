package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/** Stand-in for ExoPlayer's AdaptiveTrackSelection: picks a stream's quality from the measured bandwidth. */
public final class AdaptiveTrackSelection implements TrackSelection {

    /** Builds adaptive selections over a bandwidth meter. */
    public static final class Factory implements TrackSelection.Factory {

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
