package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

/** Stand-in for ExoPlayer's DefaultSsChunkSource: loads the chunks of a SmoothStreaming stream, which the plain player never asks for. */
public final class DefaultSsChunkSource {

    /** Builds chunk sources over a data source. */
    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
