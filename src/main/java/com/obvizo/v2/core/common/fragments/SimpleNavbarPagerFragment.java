package com.obvizo.v2.core.common.fragments;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * A section's screen whose content is a pager. With several subsections, the control of the
 * section's category template (circle band, pager dots or dropdown) sits under the navbar and a
 * tap on it goes to notifyChangeSubsection. A subclass may add a sorting tab under the control.
 */
public abstract class SimpleNavbarPagerFragment extends SimpleNavbarFragment implements RootActivity.SortingChangeListener {

    /** The sorting of the page on show, null when the pages are subsections. */
    protected String mSortingName;
    /** Null when the section has less than two sortings. */
    protected SortingTabBlock mSortingTab;
    protected SettingsConstants.CategoryTemplate mCategoryTemplate;
    protected LinearLayout mCircleBand;
    protected LinearLayout mViewPagerIndicatorDots;
    protected Spinner mCategorieDropdown;

    private ViewPager mPager;

    public SimpleNavbarPagerFragment() {
    }

    public SimpleNavbarPagerFragment(String sectionId, int subsectionIndex) {
        super(sectionId, subsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Attached into mRootView after the navbar, so the pager layout's views are children of
        // the returned view and the lookups below find them.
        inflater.inflate(R.layout.simple_navbar_pager_fragment, (ViewGroup) mRootView, true);
        mCircleBand = (LinearLayout) view.findViewById(R.id.circleband);
        mViewPagerIndicatorDots = (LinearLayout) view.findViewById(R.id.viewpager_indicator_dots);
        mCategorieDropdown = (Spinner) view.findViewById(R.id.categorie_dropdown);
        // May be null, and then no subsection control shows.
        mCategoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);

        int count = Settings.getGbsettingsSectionsSubsectionsCount(mSectionId);
        // With one subsection or none, no control shows at all.
        if (count > 1 && mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
            ArrayAdapter<String> titles = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
            for (int i = 0; i < count; i++) {
                titles.add(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, i));
            }
            mCategorieDropdown.setAdapter(titles);
            mCategorieDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    // The spinner also reports the selection that setSelection made.
                    if (position != mSubsectionIndex) {
                        notifyChangeSubsection(position);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            mCategorieDropdown.setVisibility(View.VISIBLE);
        } else if (count > 1 && mCategoryTemplate != null) {
            boolean band = mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND;
            LinearLayout control = band ? mCircleBand : mViewPagerIndicatorDots;
            // Band circles are 64 dp and dots 12 dp. For example, at density 2.0 a band circle is
            // 128 px wide with 32 px margins.
            int size = Math.round(getResources().getDisplayMetrics().density * (band ? 64 : 12));
            for (int i = 0; i < count; i++) {
                final int index = i;
                TextView item = new TextView(getActivity());
                if (band) {
                    item.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, i));
                    item.setTextSize(11);
                    item.setTextColor(Color.WHITE);
                    item.setGravity(android.view.Gravity.CENTER);
                }
                item.setBackground(circle());
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marked before the listener is told, so the control shows the tap even if
                        // the listener does not call setSelection.
                        markSubsection(index);
                        notifyChangeSubsection(index);
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                // A quarter of the size on each side: a 12 dp dot gets 3 dp margins.
                params.setMargins(size / 4, size / 4, size / 4, size / 4);
                control.addView(item, params);
            }
            control.setVisibility(View.VISIBLE);
        }
        // An index of -1 selects no child and leaves the dropdown untouched.
        markSubsection(mSubsectionIndex);
        return view;
    }

    /** A dark circle when selected, else a light one. */
    private static StateListDrawable circle() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, oval(Color.DKGRAY));
        // The empty state set matches every state and the first match wins, so it must come after
        // the selected state.
        drawable.addState(new int[0], oval(Color.LTGRAY));
        return drawable;
    }

    private static GradientDrawable oval(int color) {
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(color);
        return oval;
    }

    /** Shows the subsection as the selected one in the controls. */
    private void markSubsection(int index) {
        // Both containers are walked; the one not in use has no children.
        for (LinearLayout control : new LinearLayout[]{mCircleBand, mViewPagerIndicatorDots}) {
            for (int i = 0; i < control.getChildCount(); i++) {
                control.getChildAt(i).setSelected(i == index);
            }
        }
        // Only once the dropdown has its adapter. The onItemSelected that setSelection triggers is
        // ignored by the index check there, because mSubsectionIndex already holds this index.
        if (mCategorieDropdown.getAdapter() != null && index >= 0) {
            mCategorieDropdown.setSelection(index);
        }
    }

    protected void setPager(ViewPager pager) {
        mPager = pager;
    }

    protected ViewPager getPager() {
        return mPager;
    }

    /**
     * Lays the content under the navbar, the subsection control and the sorting tab, once the
     * subclass has added them; a hidden bar gives its place to the one above it.
     */
    protected void initPagerBehaviour() {
        // Checked from the lowest bar up. The first bar present is the one the content is placed
        // below, and the navbar is the last fallback.
        View lowest = mRootView.findViewById(R.id.navbar_container);
        if (mSortingTab != null) {
            // The sorting tab gets an id only here, so that the BELOW rule can refer to it.
            mSortingTab.setId(View.generateViewId());
            lowest = mSortingTab;
        } else if (mCircleBand.getVisibility() == View.VISIBLE) {
            lowest = mCircleBand;
        } else if (mViewPagerIndicatorDots.getVisibility() == View.VISIBLE) {
            lowest = mViewPagerIndicatorDots;
        } else if (mCategorieDropdown.getVisibility() == View.VISIBLE) {
            lowest = mCategorieDropdown;
        }
        ((RelativeLayout.LayoutParams) getContentView().getLayoutParams()).addRule(RelativeLayout.BELOW, lowest.getId());
    }

    /** Selects the subsection: in its control, and as the pager's page. */
    public void setSelection(int index) {
        // Stored before marking, so the dropdown's echo of setSelection is ignored.
        mSubsectionIndex = index;
        markSubsection(index);
        // Requires setPager to have run first; mPager is null until then.
        mPager.setCurrentItem(index, true);
    }
}
