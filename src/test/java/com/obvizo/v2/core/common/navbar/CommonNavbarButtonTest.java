/*
 * Checks under Robolectric that each CommonNavbarButton factory, called for section "10", builds
 * the expected button. Icon buttons are checked by decoding the bundled resource and comparing it
 * pixel by pixel with the bitmap the button's icon view shows; the OK and text buttons are checked
 * by their labels. Two tests first change what the section's settings provide. One writes an image
 * file at the path DataManager gives for the back button's icon URL. The other edits the shared
 * settings JSON in place and undoes the edit in a finally block, so later tests see section "10"
 * unchanged.
 */
package com.obvizo.v2.core.common.navbar;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonNavbarButtonTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Reads the drawable from the child view with id navbar_button_icon; the OK button keeps this
     * view but hides it.
     */
    private static Drawable icon(CommonNavbarButton button) {
        return ((ImageView) button.findViewById(R.id.navbar_button_icon)).getDrawable();
    }

    private void assertIcon(int resId, CommonNavbarButton button) {
        // getCurrent() unwraps a container drawable to the one it is showing; the cast throws
        // ClassCastException if that drawable is not a BitmapDrawable, which also fails the test.
        Bitmap shown = ((BitmapDrawable) icon(button).getCurrent()).getBitmap();
        // sameAs compares size, config and every pixel, so a scaled or recoloured copy of the
        // resource would not match.
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(mApp.getResources(), resId)));
    }

    @Test
    public void eachFactoryGivesItsButton() {
        assertIcon(R.drawable.left_arrow, CommonNavbarButton.createPreviousButton(mApp, "10"));
        assertIcon(R.drawable.right_arrow, CommonNavbarButton.createNextButton(mApp, "10"));
        assertIcon(R.drawable.toolbar_overflow_button, CommonNavbarButton.createOverflowButton(mApp, "10"));
        assertIcon(R.drawable.navbar_button_gear, CommonNavbarButton.createSettingsButton(mApp, "10"));
        assertIcon(R.drawable.spam, CommonNavbarButton.createSpamButton(mApp, "10"));
        assertIcon(R.drawable.ic_share_navbar, CommonNavbarButton.createShareButton(mApp, "10"));
        assertIcon(R.drawable.ic_couponing_favorite, CommonNavbarButton.createFavoriteButton(mApp, "10"));
        assertIcon(R.drawable.cross, CommonNavbarButton.createCloseButton(mApp, "10"));

        // The OK button is text-only: the test expects its title view to read "OK" and its icon
        // view to be GONE rather than merely empty.
        CommonNavbarButton ok = CommonNavbarButton.createOkButton(mApp, "10");
        TextView title = (TextView) ok.findViewById(R.id.navbar_button_title);
        assertEquals("OK", title.getText().toString());
        assertEquals(View.GONE, ok.findViewById(R.id.navbar_button_icon).getVisibility());

        CommonNavbarButton text = CommonNavbarButton.createTextButton(mApp, "10", "Edit", 14);
        // The label is taken as the button's last child, since the test reaches it by position and
        // not by id.
        assertEquals("Edit", ((TextView) text.getChildAt(text.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void backButtonShowsTheSettingsImageOnceCached() throws Exception {
        String url = NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconImage("10").getImageUrl();
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Writes a PNG at the local path DataManager maps the settings URL to, before the button
        // is created, so createBackButton finds the image already present.
        try (FileOutputStream out = new FileOutputStream(new File(DataManager.instance().getItemsAbsoluteUrl(url)))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Drawable shown = icon(CommonNavbarButton.createBackButton(mApp, "10")).getCurrent();
        assertEquals(4, ((BitmapDrawable) shown).getBitmap().getWidth());
    }

    @Test
    public void filterButtonHasTheBundledIconUnlessTheSectionSetsOne() throws Exception {
        assertIcon(R.drawable.navbar_filter_icon, CommonNavbarButton.createFilterButton(mApp, "10"));

        // Settings.opt hands back the live section object, so these puts change settings that
        // other tests also read.
        JSONObject section = (JSONObject) Settings.opt("sections", "10");
        section.put("search", new JSONObject("{\"advancedsearch\":{\"filtericon\":{\"url\":\"http://localhost:1/f.png\"}}}"));
        ((JSONObject) Settings.opt("sections", "10", "navbar")).put("searchbar", new JSONObject("{\"tintcolor\":\"#FF0000\"}"));
        try {
            Drawable icon = icon(CommonNavbarButton.createFilterButton(mApp, "10"));
            // The tint "#FF0000" is read as opaque red, 0xFFFF0000, and must be applied with
            // MULTIPLY; the check relies on PorterDuffColorFilter.equals comparing color and mode.
            assertEquals(new PorterDuffColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY), icon.getColorFilter());
        } finally {
            // Both keys are removed even when the assertion fails, so the first assertion of this
            // test and other tests still get the bundled icon for section "10".
            section.remove("search");
            ((JSONObject) Settings.opt("sections", "10", "navbar")).remove("searchbar");
        }
    }
}
