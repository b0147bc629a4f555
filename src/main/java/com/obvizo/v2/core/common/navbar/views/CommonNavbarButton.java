/*
 * Builds the navigation-bar buttons used across sections: a FrameLayout that inflates a layout
 * holding a title view and an icon view, then shows one of them. Each constructor inflates, so
 * mTitle and mIcon are set before any init method runs. The static factories look up per-section
 * colors and images in NavbarSettings and Settings, then either tint a bundled drawable and pass
 * it with an optional title to initUI, or load a settings image for the back and menu buttons and
 * tint it unless it is flagged as colored. createTextButton adds its own TextView instead of using
 * the inflated title.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

public class CommonNavbarButton extends FrameLayout {

    /**
     * Hidden by initUI whenever an icon is shown instead of text; only assigned by inflateUI.
     */
    private TextView mTitle;
    private ImageView mIcon;

    public CommonNavbarButton(Context context) {
        super(context);
        inflateUI(context);
    }

    public CommonNavbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateUI(context);
    }

    public CommonNavbarButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateUI(context);
    }

    /**
     * Inflating with attachToRoot true puts the layout's children directly under this FrameLayout,
     * so findViewById finds them; every init method depends on the two fields assigned here.
     */
    private void inflateUI(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_navbar_button, this, true);

        mTitle = (TextView) findViewById(R.id.navbar_button_title);
        mIcon = (ImageView) findViewById(R.id.navbar_button_icon);
    }

    /**
     * Exactly one view stays visible: a null or empty title hides the text and shows iconDrawable
     * centered inside; any other title hides the icon and ignores iconDrawable. So a factory that
     * passes a non-empty label shows only the text, even though it has built and tinted an arrow
     * drawable.
     */
    public void initUI(String title, int iconColor, Drawable iconDrawable) {
        if (title == null || title.length() <= 0) {
            mTitle.setVisibility(GONE);

			mIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mIcon.setImageDrawable(iconDrawable);
        } else {
            mIcon.setVisibility(GONE);

            mTitle.setText(title);
            // The text color comes from a ColorStateList built from the icon color, so the label
            // follows the same color as icons on other buttons.
            mTitle.setTextColor(UiUtils.generateColorStateList(iconColor));
			mTitle.setLines(1);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabled buttons are drawn at 50% opacity and enabled ones at full opacity; the alpha is
        // set before the base class records the enabled state.
        this.setAlpha(enabled ? 1.0f : 0.5f);
        super.setEnabled(enabled);
    }

    /**
     * Expects a non-null settings image for the section; createMenuButton checks this and the
     * image URL first. Images not flagged as colored are tinted with the menu-button icon color,
     * with a pressed state; colored images are used as loaded. The title view keeps its inflated
     * visibility.
     */
    public void initMenuButton(String sectionID) {
        final GBSettingsImage gbsettingsSectionsNavbarMenubuttonIconImage = NavbarSettings.getGbsettingsSectionsNavbarMenubuttonIconImage(sectionID);

        Drawable iconDrawable = DataManager.instance().getSettingsDrawable(gbsettingsSectionsNavbarMenubuttonIconImage.getImageUrl());

        if (!gbsettingsSectionsNavbarMenubuttonIconImage.isColored()) {
            int iconColor = NavbarSettings.getGbsettingsSectionsNavbarMenubuttonIconcolor(sectionID);
            iconDrawable = UiUtils.createIconDrawableColorWithPressedState(iconDrawable, iconColor);
        }

        mIcon.setImageDrawable(iconDrawable);
    }

    /**
     * Same steps as initMenuButton, but with the back-button image and back-button icon color.
     */
    public void initBackButton(String sectionID) {
        final GBSettingsImage gbsettingsSectionsNavbarBackbuttonIconImage = NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconImage(sectionID);
        Drawable iconDrawable = DataManager.instance().getSettingsDrawable(gbsettingsSectionsNavbarBackbuttonIconImage.getImageUrl());

        if (!gbsettingsSectionsNavbarBackbuttonIconImage.isColored()) {
            int iconColor = NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(sectionID);
            iconDrawable = UiUtils.createIconDrawableColorWithPressedState(iconDrawable, iconColor);
        }

        mIcon.setImageDrawable(iconDrawable);
    }

    // Back button is created from sectionID
    public static CommonNavbarButton createBackButton(Context context, String sectionID) {

        final GBSettingsImage gbsettingsSectionsNavbarBackbuttonIconImage = NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconImage(sectionID);
        CommonNavbarButton backButton = new CommonNavbarButton(context);

        // With no image or an invalid URL the button is returned with no icon set, just the
        // inflated layout.
        if (gbsettingsSectionsNavbarBackbuttonIconImage != null && Utils.isStringValid(gbsettingsSectionsNavbarBackbuttonIconImage.getImageUrl())) {
            backButton.initBackButton(sectionID);
        }

        return backButton;
    }

    public static CommonNavbarButton createOkButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.left_arrow, context.getString(R.string.ok_string));
    }

    public static CommonNavbarButton createPreviousButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.left_arrow, null);
    }

    public static CommonNavbarButton createNextButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.right_arrow, null);
    }

    public static CommonNavbarButton createOverflowButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.toolbar_overflow_button, null);
    }

    public static CommonNavbarButton createSettingsButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.navbar_button_gear, null);
    }

    public static CommonNavbarButton createSpamButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.spam, null);
    }

    public static CommonNavbarButton createFilterButton(Context context, String sectionID) {

        // A valid settings filter icon is tinted by multiplying it with the search-bar tint color
        // through the Drawable overload of createButton; otherwise the bundled filter icon gets
        // the standard button icon color.
        final GBSettingsImage filterIcon = Settings.getGbsettingsSectionsSearchAdvancedsearchFiltericon(sectionID);

        if ((filterIcon != null) && filterIcon.isValid()) {

			Drawable iconDrawable = DataManager.instance().getSettingsDrawable(filterIcon.getImageUrl());

			return createButton(context, sectionID, iconDrawable, NavbarSettings.getGbsettingsSectionsNavbarSearchbarTintcolor(sectionID));
        } else {
            return createButton(context, sectionID, R.drawable.navbar_filter_icon, null);
        }
    }

    // For menu button
    // Menu button is created from sectionID
    public static CommonNavbarButton createMenuButton(Context context, String sectionID) {

        final GBSettingsImage gbsettingsSectionsNavbarMenubuttonIconImage = NavbarSettings.getGbsettingsSectionsNavbarMenubuttonIconImage(sectionID);
        CommonNavbarButton menuButton = new CommonNavbarButton(context);

        if (gbsettingsSectionsNavbarMenubuttonIconImage != null && Utils.isStringValid(gbsettingsSectionsNavbarMenubuttonIconImage.getImageUrl())) {
            menuButton.initMenuButton(sectionID);
        }

        return menuButton;
    }

    /**
     * The new TextView is added on top of the inflated children, which stay untouched.
     * setTextSize(float) reads textSize in scaled pixels, and the font and color come from the
     * section's title font and button icon color.
     */
    public static CommonNavbarButton createTextButton(Context context, String sectionID, String buttonText, int textSize) {

        CommonNavbarButton result = new CommonNavbarButton(context);

        TextView textView = new TextView(context);
        textView.setText(buttonText);
        textView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionID)));
        textView.setTextColor(NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionID));
        textView.setTextSize(textSize);
        // LayoutParams resolves to FrameLayout.LayoutParams. The height fills the button so that
        // Gravity.CENTER centers the text vertically.
        textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);

        result.addView(textView);

        return result;
    }

    public static CommonNavbarButton createShareButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.ic_share_navbar, null);
    }

    public static CommonNavbarButton createFavoriteButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.ic_couponing_favorite, null);
    }

    public static CommonNavbarButton createCloseButton(Context context, String sectionID) {
        return createButton(context, sectionID, R.drawable.cross, null);
    }

    private static CommonNavbarButton createButton(Context context, String sectionID, int iconID, String title) {
        return createButton(context, sectionID, iconID, title, null);
    }

    /**
     * The icon is tinted with the section's button icon color, with a pressed state, before initUI
     * decides whether the icon or the title is shown. When a view is given it is layered over the
     * button with wrap-content size.
     */
    private static CommonNavbarButton createButton(Context context, String sectionID, int iconID, String title, View view) {
        CommonNavbarButton button = new CommonNavbarButton(context);

        Drawable iconDrawable = null;
        // -1 means no icon
        if (iconID != -1) {
            int iconColor = NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionID);
            iconDrawable = DataManager.instance().getDrawableFromResources(iconID);
            iconDrawable = UiUtils.createIconDrawableColorWithPressedState(iconDrawable, iconColor);
        }

        button.initUI(title, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionID), iconDrawable);

        if (view != null) {
            LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER | Gravity.TOP | Gravity.RIGHT;

            button.addView(view, params);
        }

        return button;
    }

    /**
     * The color filter is set on the caller's drawable itself and mixes by MULTIPLY, channel by
     * channel: a white pixel (255,255,255) with color (0,128,255) becomes (0,128,255), while black
     * pixels stay black. The empty title makes initUI show the icon.
     */
    public static CommonNavbarButton createButton(Context context, String sectionID, Drawable drawable, int color) {
        CommonNavbarButton button = new CommonNavbarButton(context);

        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        button.initUI("", NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionID), drawable);

        return button;
    }
}
