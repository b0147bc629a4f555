package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;

/**
 * A section's screen: the section's navbar over a content view, which the subclasses fill and pad
 * by the navbar's height. On a screen opened from another one the navbar has a back button.
 */
public class SimpleNavbarFragment extends Fragment {

    private static final String ARG_SECTION_ID = "sectionId";
    private static final String ARG_SUBSECTION_INDEX = "subsectionIndex";

    protected String mSectionId;
    /** -1 for none. */
    protected int mSubsectionIndex = -1;
    protected CommonNavbar mNavbar;
    protected View mRootView;
    private ViewGroup mContentView;

    /** Used when the fragment is recreated: the arguments give the section. */
    public SimpleNavbarFragment() {
    }

    /**
     * Kept in the arguments rather than in fields, so the section and subsection survive
     * recreation through the empty constructor.
     */
    public SimpleNavbarFragment(String sectionId, int subsectionIndex) {
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_ID, sectionId);
        args.putInt(ARG_SUBSECTION_INDEX, subsectionIndex);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSectionId = getArguments().getString(ARG_SECTION_ID);
            // -1 when the argument is absent.
            mSubsectionIndex = getArguments().getInt(ARG_SUBSECTION_INDEX, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view to container.
        mRootView = inflater.inflate(R.layout.simple_navbar_fragment, container, false);
        mContentView = (ViewGroup) mRootView.findViewById(R.id.snf_content);

        // Built before it is added, so that its container takes the size that the template sets.
        ViewGroup navbarContainer = (ViewGroup) mRootView.findViewById(R.id.navbar_container);
        mNavbar = (CommonNavbar) inflater.inflate(R.layout.navbar_template, navbarContainer, false);
        mNavbar.initNavbar(mSectionId, mSubsectionIndex);
        navbarContainer.addView(mNavbar);
        // Reads the hosting activity's intent. Every screen of an activity opened with an origin
        // section gets the back button.
        if (getActivity().getIntent().hasExtra(GBLinkContextBundle.ORIGIN_SECTION_ID)) {
            mNavbar.addBackButton();
        }
        return mRootView;
    }

    /** The view under the navbar that the subclasses fill. */
    public ViewGroup getContentView() {
        return mContentView;
    }

    /** How far the content scrolls before the navbar hides, in pixels. */
    protected int getTemplateNavbarAnimationThreshold() {
        // Valid only after onCreateView has built the navbar; mNavbar is null before that.
        return mNavbar.getNavBarHeight();
    }
}
