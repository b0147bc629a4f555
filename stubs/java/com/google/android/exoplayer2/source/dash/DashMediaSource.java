package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Objects;

/** Stand-in for ExoPlayer's DashMediaSource: the source of a DASH stream, which the plain player decodes nothing of. */
public final class DashMediaSource implements MediaSource {

    /** Creates the source of a uri. */
    public static final class Factory {

        private final DataSource.Factory mManifestDataSourceFactory;

        public Factory(DefaultDashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            mManifestDataSourceFactory = manifestDataSourceFactory;
        }

        /** The manifest at uri is loaded through the manifest data source factory, which it needs. */
        public DashMediaSource createMediaSource(Uri uri) {
            Objects.requireNonNull(mManifestDataSourceFactory, "no manifest data source factory to load " + uri);
            return new DashMediaSource();
        }
    }
}
