package com.obvizo.v2.core.common.navbar.utils;

import com.obvizo.chematierra.R;
import com.obvizo.v2.GBApplication;

/**
 * Sizes of the sections' navbars, in pixels. NavbarBig is the one template, so every section's
 * navbar has the same height.
 */
public class NavbarUtils {

    /** The navbar's full height, by which the content under it is padded. */
    public static int getNavbarHeight(String sectionId) {
        // sectionId is not used: every section gets the same dimension.
        return GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_big_height);
    }

    /** The height of the navbar's title row, which stays when the rest is scrolled away. */
    public static int getCollapsedNavbarHeight(String sectionId) {
        // sectionId is not used here either.
        return GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_height);
    }
}
