package com.obvizo.v2.core.common.views.sorting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * The sorting tabs of a section: one tab per enabled sorting, titled from the settings. A tap, or
 * setSelection, selects a tab and tells the listener. Block: the selected tab filled with the
 * sorting colour.
 */
public class SortingTabBlock extends LinearLayout {

    private RootActivity.SortingChangeListener mListener;
    /**
     * -1 means no tab is selected, so the first setSelection of any index, 0 included, tells the
     * listener.
     */
    private int mSelectedIndex = -1;
    /** The sorting colour of the section. */
    protected int mColor;

    public SortingTabBlock(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void initUI(Activity activity, String sectionId, RootActivity.SortingChangeListener listener) {
        mListener = listener;
        // mColor must be set before the tabs are styled in the loop below.
        mColor = Settings.getGbsettingsSectionsSortingColor(sectionId);
        setBackgroundColor(Color.WHITE);
        int padding = Math.round(getResources().getDisplayMetrics().density * 8);
        // Half padding at the edges plus a half margin on each side of every tab makes even gaps.
        // Example: 8 dp gives 4 dp at the block's inside edges and 8 dp between tabs.
        setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
        List<String> targets = Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId);
        for (int i = 0; i < targets.size(); i++) {
            final int index = i;
            TextView tab = new TextView(activity);
            tab.setText(Settings.getGbsettingsSectionsSortingTabsTitle(sectionId, targets.get(i)));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(index);
                }
            });
            styleTab(tab, false);
            // Width 0 with weight 1 shares the row equally among the tabs.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(padding / 2, 0, padding / 2, 0);
            addView(tab, params);
        }
    }

    /** Selects the tab; when it was not the selected one, tells the listener. */
    public void setSelection(int index) {
        // Tapping the tab that is already selected doesn't tell the listener again.
        if (index == mSelectedIndex) {
            return;
        }
        mSelectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is taken to be a TextView tab. An index with no tab leaves all tabs
            // unselected but is still passed on.
            styleTab((TextView) getChildAt(i), i == index);
        }
        mListener.notifyChangeSorting(index);
    }

    /** Gives the tab its look, selected or not. */
    protected void styleTab(TextView tab, boolean selected) {
        tab.setSelected(selected);
        tab.setBackgroundColor(selected ? mColor : Color.WHITE);
        tab.setTextColor(selected ? Color.WHITE : mColor);
    }
}
