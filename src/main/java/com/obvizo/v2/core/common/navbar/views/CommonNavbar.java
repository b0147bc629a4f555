package com.obvizo.v2.core.common.navbar.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;

/**
 * A section's navbar. A template gives its layout, binds its views and styles them from the
 * section's navbar settings; initNavbar builds it.
 */
public abstract class CommonNavbar extends FrameLayout {

    protected String mSectionId;

    protected ImageView mBackground;
    protected GBTextView mTitle;
    protected ImageView mTitleImage;
    protected LinearLayout mButtonsLeftContainer;
    protected LinearLayout mButtonsRightContainer;
    protected ImageView mCircleBandArrow;
    protected View mBottomBorder;

    protected int backgroundColor;
    protected GBSettingsGradient gradientBackground;
    /** True when the title image stands in for the title. */
    protected boolean titleImageMode;
    /** In pixels. */
    protected int navbarHeight;
    /** Set on the title and the title image. */
    protected OnClickListener onLogoClickListener;

    public CommonNavbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommonNavbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonNavbar(Context context) {
        super(context);
    }

    /** Inflates the template and styles it for the section and its subsection (-1 for none). */
    public void initNavbar(String sectionId, int currentSubsection) {
        // Attached to this view, so the layout's views become its children before inflateViews
        // binds them.
        LayoutInflater.from(getContext()).inflate(getLayoutID(), this, true);
        inflateViews();
        // Set before initNavbarUI so the template can size against it.
        navbarHeight = NavbarUtils.getNavbarHeight(sectionId);
        initNavbarUI(sectionId, currentSubsection);
    }

    /** Adds the back button, which closes the screen, on the left. */
    public void addBackButton() {
        // Without a back button image of its section's, the button shows the app's own arrow.
        GBSettingsImage image = NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconImage(mSectionId);
        // The section's image counts only when its url is non-blank.
        CommonNavbarButton backButton = image != null && Utils.isStringValid(image.getImageUrl())
                ? CommonNavbarButton.createBackButton(getContext(), mSectionId)
                : CommonNavbarButton.createPreviousButton(getContext(), mSectionId);
        // The context must be an Activity, or the cast throws on tap.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        // Width is the collapsed navbar height; height fills the container.
        mButtonsLeftContainer.addView(backButton, new LinearLayout.LayoutParams(
                NavbarUtils.getCollapsedNavbarHeight(mSectionId), LinearLayout.LayoutParams.MATCH_PARENT));
        // The template hears of the left button first, then recentres the title around it.
        notifyLeftButtonShown();
        centerTitle();
    }

    /** In pixels. */
    public int getNavBarHeight() {
        return navbarHeight;
    }

    public boolean isNavbarTranslucent() {
        // Never translucent here; templates may override this.
        return false;
    }

    protected abstract int getLayoutID();

    /** Binds the template's views to the fields. */
    protected abstract void inflateViews();

    protected abstract void initNavbarUI(String sectionId, int currentSubsection);

    protected abstract int getTemplate();

    protected abstract void centerTitle();

    public abstract void notifyLeftButtonShown();

    public abstract View getContainer();

    /** The content under the navbar scrolled from oldt to t. */
    public abstract void notifyScrollChanged(int l, int t, int oldt);

    public abstract void refreshNavbarState(int currentSubsection);

    public abstract void setBackgroundOverlayColor(int overlayColor);
}
