package com.obvizo.v2.core.common.routes;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.sounds.detail.SoundDetailActivity;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The intents that open the detail of the item at position in a section's items.
 */
public class NavigationAndDetailsFactory {

    /**
     * The sound screen on the sound at position, which then plays the rest of the list's sounds;
     * the items that are no sounds are left out. The service picks the player bar.
     * sectionIdAsInt, the section's id as a number (-1 when it is none), is not needed here.
     */
    public static Intent createSoundDetailIntent(String sectionId, List<GBItem> items, int position, Context context,
                                                 SettingsConstants.Service service, int sectionIdAsInt) {
        ArrayList<String> sounds = new ArrayList<String>();
        int soundPosition = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBSound) {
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
