package com.obvizo.v2.core.common.utils.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;

import java.util.Locale;

/**
 * Helpers for colours and drawables.
 */
public class UiUtils {

    /** The colour, at half its opacity when pressed. */
    public static ColorStateList generateColorStateList(int color) {
        // A state list takes the first entry whose states match. The empty set matches every
        // state, so the pressed entry must come first.
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]},
                new int[]{addOpacity(color, 0.5f), color});
    }

    /**
     * The icon tinted with color, and at half opacity when pressed. A null icon gives an empty
     * drawable.
     */
    public static Drawable createIconDrawableColorWithPressedState(Drawable icon, int color) {
        if (icon == null) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
        Drawable.ConstantState state = icon.getConstantState();
        // The pressed entry is a fresh copy, mutated so its own filter stays off the icon. With no
        // constant state it is the icon object itself.
        Drawable pressed = state == null ? icon : state.newDrawable().mutate();
        // mutate keeps the tint off other drawables that share this resource's state.
        icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        pressed.setColorFilter(addOpacity(color, 0.5f), PorterDuff.Mode.SRC_IN);
        StateListDrawable drawable = new StateListDrawable();
        // The pressed entry comes before the empty state set, which matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[0], icon);
        return drawable;
    }

    /** The colour with its alpha multiplied by opacity (0 to 1). */
    public static int addOpacity(int color, float opacity) {
        // Example: full alpha 255 at 0.5 gives 127.5, which rounds to 128.
        return Color.argb(Math.round(Color.alpha(color) * opacity), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** "rgba(r,g,b,a)" for a CSS rule. */
    public static String colorForCss(int color) {
        // Locale.US keeps the decimal separator a dot, as CSS needs. Example: alpha 128 gives
        // 0.50.
        return String.format(Locale.US, "rgba(%d,%d,%d,%.2f)", Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255f);
    }

    /** The CSS border style of a separator type: 1 solid, 2 dashed, 3 dotted, else none. */
    public static String borderTypeForCss(int type) {
        switch (type) {
            case 1:
                return "solid";
            case 2:
                return "dashed";
            case 3:
                return "dotted";
            default:
                return "none";
        }
    }

    /** dp in pixels on the context's screen, rounded. */
    public static int convertDpToPixel(int dp, Context context) {
        // Example: 16 dp at density 2.625 gives 42 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The screen's width (x) and height (y) in pixels. */
    public static Point getScreenDimensions(Context context) {
        return new Point(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * The screen's height in pixels less the status bar's, unless fullScreen, and less the
     * section's collapsed navbar when minusNavbar.
     */
    public static int getScreenDimensionsMinusStatusBarHeight(Context context, boolean fullScreen, boolean minusNavbar, String sectionId) {
        int height = getScreenDimensions(context).y;
        // The height comes from the platform's own dimen. An id of 0 means the dimen isn't
        // defined, and then nothing is subtracted.
        int statusBarId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (!fullScreen && statusBarId != 0) {
            height -= context.getResources().getDimensionPixelSize(statusBarId);
        }
        return minusNavbar ? height - NavbarUtils.getCollapsedNavbarHeight(sectionId) : height;
    }

    /** A copy of the bitmap in color, keeping its transparency. */
    public static android.graphics.Bitmap createColoredBitmap(android.graphics.Bitmap source, int color) {
        // ARGB_8888 has an alpha channel, so SRC_IN paints color only where the source has pixels,
        // at the source's alpha.
        android.graphics.Bitmap result = android.graphics.Bitmap.createBitmap(source.getWidth(), source.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColorFilter(new android.graphics.PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new android.graphics.Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /** The drawable itself, drawn at opacity (0 to 1). */
    public static Drawable addOpacity(Drawable drawable, float opacity) {
        // The alpha is set on the drawable passed in; no copy is made. Example: 0.5 gives 128.
        drawable.setAlpha(Math.round(255 * opacity));
        return drawable;
    }
}
