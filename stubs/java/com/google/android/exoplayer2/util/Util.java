package com.google.android.exoplayer2.util;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;

import java.util.Locale;

/** Stand-in for ExoPlayer's Util: inferContentType, which names a stream's type from its path. */
public final class Util {

    /**
     * C.TYPE_DASH for a path ending in .mpd, C.TYPE_HLS for .m3u8, C.TYPE_SS for .ism or .isml
     * (optionally followed by /Manifest), else C.TYPE_OTHER. A given extension is used instead
     * of the uri's path.
     */
    public static int inferContentType(Uri uri, String overrideExtension) {
        String path = TextUtils.isEmpty(overrideExtension) ? uri.getPath() : "." + overrideExtension;
        path = path == null ? "" : path.toLowerCase(Locale.US);
        if (path.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (path.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (path.matches(".*\\.isml?(/manifest(\\(.*\\))?)?")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }
}
