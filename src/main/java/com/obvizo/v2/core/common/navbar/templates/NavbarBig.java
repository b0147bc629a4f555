/*
 * Configures a navbar view, template 2, from per-section NavbarSettings. It has a banner
 * background, a title shown as text or as an image, an optional baseline and action button, and a
 * bottom border. inflateViews looks up the children of the navbar_big layout, and initNavbarUI
 * writes to them, so it has to run after inflateViews. Scrolling, subsection refresh, title
 * centering and the left-button notice are no-ops here.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NavbarBig extends CommonNavbar {

    private static final String TAG = NavbarBig.class.getSimpleName();

    /**
     * Read from settings in initNavbarUI; a value of 2 makes isNavbarTranslucent return true.
     */
    public int mNavbarEffect = 0;

    private GBTextView mBaseline;
    private GBButton mActionButton;

    /**
     * Returned by getContainer and painted by setBackgroundOverlayColor.
     */
    private RelativeLayout container;

    public NavbarBig(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NavbarBig(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavbarBig(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.navbar_big;
    }

    @Override
    protected void inflateViews() {
        // The casts must match the view types in the layout, or ClassCastException is thrown here.
        mBackground = (ImageView) findViewById(R.id.template_navbar_banner);
        mTitle = (GBTextView) findViewById(R.id.template_navbar_title);
        mTitleImage = (ImageView) findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_right);
        container =  (RelativeLayout)findViewById(R.id.containerNavBar);
        mCircleBandArrow = (ImageView) findViewById(R.id.template_navbar_arrow);
        mBaseline = (GBTextView)findViewById(R.id.template_navbar_baseline);
        mActionButton = (GBButton)findViewById(R.id.template_navbar_action_button);
    }

    @Override
    protected void initNavbarUI(String sectionId, int currentSubsection) {
        // Stored first because the later settings lookups, the action button's click handler and
        // initBottomBorder all read mSectionId.
        mSectionId = sectionId;

        backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
        gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionId);
        mNavbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId);

        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));
        mTitle.setIncludeFontPadding(false);


        GBSettingsGradient gradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId);

        // Without an enabled gradient the title keeps its font color.
        if (gradient.isEnabled()) {
            mTitle.setGBSettingsGradient(gradient);
        }

        String url = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);

        // Text title wins. The title image is shown only when the text title is off and the image
        // URL is non-empty; if neither holds, both views keep their layout visibility.
        if (NavbarSettings.getGbsettingsSectionsNavbarShowTitle(mSectionId)) {
            titleImageMode = false;
            mTitle.setVisibility(View.VISIBLE);
            mTitleImage.setVisibility(View.GONE);

            SettingsConstants.CategoryTemplate categoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);

            String title = null;
            // The subsection title is used only for templates other than CIRCLEBAND and DROPDOWN,
            // with subsections enabled, more than one of them, and a real index. Example: 3
            // subsections and index 1 give subsection 1's title; index -1 gives the navbar title.
            if (categoryTemplate != SettingsConstants.CategoryTemplate.CIRCLEBAND
                    && categoryTemplate != SettingsConstants.CategoryTemplate.DROPDOWN
                    && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)
                    && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1
                    && currentSubsection != -1) {
                title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, currentSubsection);
            }
            else
            {
                title = NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId);
            }

            // An invalid title leaves whatever text the view already had.
            if (Utils.isStringValid(title)) {
                mTitle.setText(title);
            }
        } else
            if (url != null && !"".equals(url)) {
                titleImageMode = true;
                mTitle.setVisibility(View.GONE);
                mTitleImage.setVisibility(View.VISIBLE);
                mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(url));
            }

        String baseline = NavbarSettings.getGbsettingsSectionsNavbarBaseline(mSectionId);
        if (Utils.isStringValid(baseline)) {
            mBaseline.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarBaselineFont(mSectionId));
            mBaseline.setText(baseline);
            mBaseline.setVisibility(View.VISIBLE);
        } else {
            mBaseline.setVisibility(View.GONE);
        }

        String actionButtonTitle = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitle(mSectionId);
        if (Utils.isStringValid(actionButtonTitle)) {
            mActionButton.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId));
            mActionButton.setText(actionButtonTitle);
            mActionButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The URL is read at click time, not setup time. An internal link is tried
                    // first; otherwise the browser opens, which requires the context to be an
                    // Activity.
                    String actionButtonUrl = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonUrl(mSectionId);

                    boolean isProcessed = GBLinksManager.instance().processInternalLink(actionButtonUrl,
                            GBLinkContextBundle.createSectionContext(getContext(), actionButtonUrl, mSectionId));
                    if (!isProcessed) {
                        IntentUtils.startCustomBrowser((Activity) getContext(), actionButtonUrl, mSectionId);
                    }
                }
            });
            // Styles the button with the configured background color and with the title font's
            // color for its text.
            mActionButton.styleButton(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(mSectionId), null, NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId).getColor());
            mActionButton.setVisibility(View.VISIBLE);
        } else {
            mActionButton.setVisibility(View.GONE);
        }

        // Full width; navbarHeight comes from CommonNavbar.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight));

        GBLog.i(TAG, "isImage");

        String backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(sectionId);

        GBLog.i(TAG, "backgroundImage " + backgroundImage);

        // Passes the effect background image URL and the section background color to DataManager
        // to build the banner.
        mBackground.setImageDrawable(DataManager.getDefaultDrawableResized(backgroundImage, backgroundColor, 0, 40, 640, 88));

        initBottomBorder();

        mTitle.setOnClickListener(onLogoClickListener);
        mTitleImage.setOnClickListener(onLogoClickListener);
    }

    /**
     * The border's parent must be a RelativeLayout for this cast; its height and color both come
     * from the section settings.
     */
    private void initBottomBorder() {
        mBottomBorder = findViewById(R.id.bottom_border);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
        params.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
        mBottomBorder.setLayoutParams(params);

        mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
    }

    @Override
    public void notifyLeftButtonShown()
    {
    }

    @Override
    public View getContainer() {
        return container;
    }

    @Override
    public boolean isNavbarTranslucent() {
        // Translucent when the base class says so or when the effect setting is 2.
        return super.isNavbarTranslucent() || mNavbarEffect == 2;
    }

    @Override
    protected int getTemplate() {
        return 2;
    }

    @Override
    public void notifyScrollChanged(int l, int t, int oldt) {
    }

    @Override
    public void refreshNavbarState(int currentSubsection) {
    }

    @Override
    protected void centerTitle(){
    }

    @Override
    public void setBackgroundOverlayColor(int overlayColor) {
        // Paints the container, leaving the banner image view as it is.
        container.setBackgroundColor(overlayColor);
    }
}
