package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

/** Stand-in for ExoPlayer's DefaultDashChunkSource: loads the chunks of a DASH stream, which the plain player never asks for. */
public final class DefaultDashChunkSource {

    /** Builds chunk sources over a data source. */
    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
