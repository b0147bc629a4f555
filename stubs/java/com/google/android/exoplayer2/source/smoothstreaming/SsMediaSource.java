package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Objects;

/** Stand-in for ExoPlayer's SsMediaSource: the source of a SmoothStreaming stream, which the plain player decodes nothing of. */
public final class SsMediaSource implements MediaSource {

    /** Creates the source of a uri. */
    public static final class Factory {

        private final DataSource.Factory mManifestDataSourceFactory;

        public Factory(DefaultSsChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            mManifestDataSourceFactory = manifestDataSourceFactory;
        }

        /** The manifest at uri is loaded through the manifest data source factory, which it needs. */
        public SsMediaSource createMediaSource(Uri uri) {
            Objects.requireNonNull(mManifestDataSourceFactory, "no manifest data source factory to load " + uri);
            return new SsMediaSource();
        }
    }
}
