/*
 * A clickable, centred text view whose styleButton gives it a state-dependent background and text
 * colour; it keeps GBTextView's font and gradient setters. Its background comes from background,
 * which picks the enabled gradient or a plain colour fill.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * A button styled from the settings: font, background colour or gradient, text colour.
 */
public class GBButton extends GBTextView {

    public GBButton(Context context) {
        super(context);
        init();
    }

    public GBButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GBButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Each constructor calls this so the button takes presses, and so shows its pressed state, and
     * centres its text.
     */
    private void init() {
        setClickable(true);
        setFocusable(true);
        setGravity(Gravity.CENTER);
    }

    /**
     * A background of the gradient when it is enabled, else of color, dimmed when pressed; the
     * text in textColor, dimmed when pressed.
     */
    public void styleButton(int color, GBSettingsGradient gradient, int textColor) {
        StateListDrawable background = new StateListDrawable();
        // Two drawables are built so that setAlpha(128), about half of 255, dims only the pressed
        // one. The pressed state is added first because a StateListDrawable uses the first
        // matching entry, and the empty state set matches any state.
        Drawable pressed = background(color, gradient);
        pressed.setAlpha(128);
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        background.addState(new int[0], background(color, gradient));
        setBackground(background);
        setTextColor(UiUtils.generateColorStateList(textColor));
    }

    private static Drawable background(int color, GBSettingsGradient gradient) {
        if (gradient != null && gradient.isEnabled()) {
            return gradient.getDrawable();
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        return drawable;
    }
}
