package com.obvizo.v2.core.data.models.content;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A sound of a section, played from its url, with its thumbnail as artwork. It keeps the JSON that
 * it was read from, so that a screen can hand it on to the music service.
 */
public class GBSound extends GBItem {

    private final String mJson;

    public GBSound(JSONObject json) {
        super(json);
        // Kept as text so fromJson can rebuild the sound, with all its keys, not only the ones
        // read here.
        mJson = json.toString();
    }

    /** The JSON that the sound was read from. */
    public String toJson() {
        return mJson;
    }

    /** The sounds of the JSON strings that toJson gave; one that can't be read is left out. */
    public static List<GBSound> fromJson(List<String> jsons) {
        List<GBSound> sounds = new ArrayList<GBSound>();
        for (String json : jsons) {
            try {
                sounds.add(new GBSound(new JSONObject(json)));
            } catch (JSONException e) {
                // left out
            }
        }
        return sounds;
    }
}
