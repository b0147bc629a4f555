package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import org.json.JSONObject;

/**
 * A colour gradient of the settings, from a start colour at the top to an end colour at the
 * bottom, used only when enabled.
 */
public class GBSettingsGradient {

    private boolean mEnabled;
    private int mStartColor;
    private int mEndColor;

    /** Reads the object {"enabled", "startcolor", "endcolor"}; null gives a disabled gradient. */
    public GBSettingsGradient(JSONObject json) {
        if (json != null) {
            mEnabled = json.optBoolean("enabled");
            // A missing colour reaches parse as the empty string and, like an unreadable one,
            // gives 0, fully transparent.
            mStartColor = parse(json.optString("startcolor"));
            mEndColor = parse(json.optString("endcolor"));
        }
    }

    /**
     * Color.parseColor throws on text that it can't read instead of giving a fallback.
     */
    private static int parse(String color) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public int getStartColor() {
        return mStartColor;
    }

    public int getEndColor() {
        return mEndColor;
    }

    /** A new top-to-bottom drawable of the gradient. */
    public GradientDrawable getDrawable() {
        // A new drawable on each call, so callers can set its bounds without affecting one
        // another.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{mStartColor, mEndColor});
    }
}
