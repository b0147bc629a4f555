package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer's DataSource: where a stream's bytes are read from. */
public interface DataSource {

    /** Builds data sources. */
    interface Factory {
    }
}
