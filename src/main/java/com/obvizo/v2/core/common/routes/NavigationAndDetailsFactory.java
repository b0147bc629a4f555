package com.obvizo.v2.core.common.routes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils.NavigationAnimationType;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.sounds.detail.SoundDetailActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The intents that open the detail of the item at position in a section's items.
 */
public class NavigationAndDetailsFactory {

    /** The detail of the item, by its type. */
    public static Intent createDetailIntent(String sectionId, List<GBItem> items, int position, Context context) {
        // Video is checked before sound. Anything that is neither opens in the app's browser.
        if (items.get(position) instanceof GBVideo) {
            return createVideoDetailIntent(sectionId, items, position, context);
        }
        if (items.get(position) instanceof GBSound) {
            // An empty or non-digit id gives -1.
            return createSoundDetailIntent(sectionId, items, position, context, Settings.getGbsettingsSectionsService(sectionId),
                    StringUtils.isNumeric(sectionId) ? Integer.parseInt(sectionId) : -1);
        }
        return createArticleDetailIntent(sectionId, items, position, context);
    }

    public static Intent createArticleDetailIntent(String sectionId, List<GBItem> items, int position, Context context) {
        return createBrowserIntent(sectionId, items.get(position), context);
    }

    public static Intent createEventDetailIntent(String sectionId, List<GBItem> items, int position, Context context) {
        return createBrowserIntent(sectionId, items.get(position), context);
    }

    public static Intent createMapDetailIntent(String sectionId, List<GBItem> items, int position, Context context) {
        return createBrowserIntent(sectionId, items.get(position), context);
    }

    public static Intent createPhotoDetailIntent(String sectionId, List<GBItem> items, int position, Context context) {
        return createBrowserIntent(sectionId, items.get(position), context);
    }

    /** The player on the video's url, with ExoPlayer for a DASH, HLS or SmoothStreaming stream. */
    public static Intent createVideoDetailIntent(String sectionId, List<GBItem> items, int position, Context context) {
        GBVideo video = (GBVideo) items.get(position);
        // defaultString keeps a null url from reaching Uri.parse. The type is inferred from the
        // url's extension, e.g. ".m3u8" gives TYPE_HLS.
        int type = Util.inferContentType(Uri.parse(StringUtils.defaultString(video.getUrl())), null);
        // Any other type, such as a plain file url, sets exoplayer_enabled to false.
        return new Intent(context, VideoPlayerActivity.class)
                .putExtra("player_url", video.getUrl())
                .putExtra("exoplayer_enabled", type == C.TYPE_DASH || type == C.TYPE_HLS || type == C.TYPE_SS)
                .putExtra("is_live", video.isLive())
                .putExtra("sectionId", sectionId);
    }

    /** The item's page in the app's browser, which closes sideways as the widgets open it. */
    private static Intent createBrowserIntent(String sectionId, GBItem item, Context context) {
        return new Intent(context, CustomBrowserActivity.class)
                .putExtra("url", item.getUrl())
                .putExtra("sectionId", sectionId)
                .putExtra("navigationAnimation", NavigationAnimationType.LATERAL);
    }

    /**
     * The sound screen on the sound at position, which then plays the rest of the list's sounds;
     * the items that are no sounds are left out. The service picks the player bar.
     * sectionIdAsInt, the section's id as a number (-1 when it is none), is not needed here.
     */
    public static Intent createSoundDetailIntent(String sectionId, List<GBItem> items, int position, Context context,
                                                 SettingsConstants.Service service, int sectionIdAsInt) {
        // For example, items [article, sound A, video, sound B] with position 3 give sounds [A, B]
        // and soundPosition 1.
        ArrayList<String> sounds = new ArrayList<String>();
        int soundPosition = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBSound) {
                // When position points at an item that is not a sound, soundPosition stays 0, the
                // first sound.
                if (i == position) {
                    soundPosition = sounds.size();
                }
                sounds.add(((GBSound) items.get(i)).toJson());
            }
        }
        return new Intent(context, SoundDetailActivity.class)
                .putExtra("sectionId", sectionId)
                .putExtra("sounds", sounds)
                .putExtra("position", soundPosition)
                .putExtra("service", service);
    }
}
