package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;

import com.obvizo.chematierra.R;

/**
 * The transitions between the app's screens.
 */
public class NavigationAnimationUtils {

    /** How a screen comes in: from the bottom (VERTICAL) or from the side (LATERAL). */
    public enum NavigationAnimationType {
        VERTICAL,
        LATERAL
    }

    /** Animates the opening of a screen, right after startActivity. */
    public static void overrideForwardAnimation(Activity activity, NavigationAnimationType type) {
        // Any other type falls to the vertical slide, null included.
        if (type == NavigationAnimationType.LATERAL) {
            activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
        } else {
            // The new screen slides up from the bottom. The 0 leaves the screen beneath it still.
            activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
        }
    }

    /** Animates the closing of a screen, the reverse of its opening, right after finish. */
    public static void overrideBackwardAnimation(Activity activity, NavigationAnimationType type) {
        if (type == NavigationAnimationType.LATERAL) {
            activity.overridePendingTransition(R.anim.activity_backward_enter_lateral_animation, R.anim.activity_backward_exit_lateral_animation);
        } else {
            // This mirrors the vertical opening: the closing screen slides back down while the one
            // beneath stays still.
            activity.overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
        }
    }
}
