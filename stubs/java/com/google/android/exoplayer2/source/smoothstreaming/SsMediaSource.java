package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** Stand-in for ExoPlayer's SsMediaSource: the source of a SmoothStreaming stream, which the plain player decodes nothing of. */
public final class SsMediaSource implements MediaSource {

    /** Creates the source of a uri. */
    public static final class Factory {

        public Factory(DefaultSsChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
        }

        public SsMediaSource createMediaSource(Uri uri) {
            return new SsMediaSource();
        }
    }
}
