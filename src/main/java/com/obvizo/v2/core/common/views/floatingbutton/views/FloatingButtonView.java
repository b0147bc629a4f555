/*
 * Builds a circular image button from FloatingButtonUIParameters. The background is the enabled
 * gradient's drawable or a plain one in the background colour, made an oval either way. The icon
 * is tinted with the icon colour, then fitted and padded inside.
 */
package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * A round floating button: its icon tinted in the icon colour on the background colour, or on the
 * gradient when that is enabled.
 */
public class FloatingButtonView extends ImageView {

    /** What a floating button shows, and the id that its taps are told with. */
    public static class FloatingButtonUIParameters {
        public final int mUniqueId;
        public final int mBackgroundColor;
        public final int mIconColor;
        public final Drawable mIcon;
        public final GBSettingsGradient mGradient;

        /**
         * Without a gradient, the background colour is always used.
         */
        public FloatingButtonUIParameters(int uniqueId, int backgroundColor, int iconColor, Drawable icon) {
            this(uniqueId, backgroundColor, iconColor, icon, null);
        }

        public FloatingButtonUIParameters(int uniqueId, int backgroundColor, int iconColor, Drawable icon, GBSettingsGradient gradient) {
            mUniqueId = uniqueId;
            mBackgroundColor = backgroundColor;
            mIconColor = iconColor;
            mIcon = icon;
            mGradient = gradient;
        }
    }

    public FloatingButtonView(Context context, FloatingButtonUIParameters params) {
        super(context);
        GradientDrawable background = params.mGradient != null && params.mGradient.isEnabled() ? params.mGradient.getDrawable() : new GradientDrawable();
        // The colour is set only on the plain drawable, so an enabled gradient keeps its own
        // colours.
        if (params.mGradient == null || !params.mGradient.isEnabled()) {
            background.setColor(params.mBackgroundColor);
        }
        background.setShape(GradientDrawable.OVAL);
        setBackground(background);
        // Mutating before tinting keeps the colour filter from reaching other drawables that share
        // this icon's state.
        Drawable icon = params.mIcon.mutate();
        icon.setColorFilter(params.mIconColor, PorterDuff.Mode.SRC_IN);
        setImageDrawable(icon);
        setScaleType(ScaleType.FIT_CENTER);
        // 14 dp on each side; on a 56 dp button this leaves a 28 dp area for the icon.
        int padding = Math.round(getResources().getDisplayMetrics().density * 14);
        setPadding(padding, padding, padding, padding);
        // Clickable so it takes taps and shows its pressed state.
        setClickable(true);
    }
}
