package com.obvizo.v2.core.users.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.list.fragments.UsersListPageFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a users section: with more than one sorting, a page per sorting of one subsection;
 * else a page per subsection (one page for none), in the sorting when there is one.
 */
public class UsersListPagerAdapter extends FragmentStatePagerAdapter {

    /** Told of the users that a page lists. */
    public interface UsersListMapListener {
        /**
         * @param categoryIndex the page's subsection, -1 for none
         * @param sortingName   the page's sorting, null when the pages are subsections
         */
        void refreshMapPoints(ArrayList<GBItem> items, int categoryIndex, String sortingName);
    }

    private final String mSectionId;
    private final SettingsConstants.TemplateType mTemplateType;
    private final UsersListMapListener mListener;
    private final List<String> mSortings;
    private final int mSubsectionsCount;
    /** The subsection of the sorting pages. */
    private int mSubsectionIndex;

    public UsersListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, UsersListMapListener listener) {
        super(fm);
        mSectionId = sectionId;
        mTemplateType = templateType;
        mListener = listener;
        mSortings = Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId);
        mSubsectionsCount = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
        // -1 means no subsection. With subsections, the sorting pages start on the first one.
        mSubsectionIndex = mSubsectionsCount > 0 ? 0 : -1;
    }

    @Override
    public int getCount() {
        // For example, 3 sortings give 3 pages. With 1 or no sorting, 4 subsections give 4 pages,
        // and no subsections give 1.
        return mSortings.size() > 1 ? mSortings.size() : Math.max(1, mSubsectionsCount);
    }

    @Override
    public Fragment getItem(int position) {
        if (mSortings.size() > 1) {
            // The sorting's name serves both as the page's reported name and as its sort field.
            return UsersListPageFragment.newInstance(mSectionId, mTemplateType, mSubsectionIndex, mSortings.get(position), mSortings.get(position), mListener);
        }
        // Here the page index is the subsection index. The single sorting, if there is one, sorts
        // every page.
        return UsersListPageFragment.newInstance(mSectionId, mTemplateType, mSubsectionsCount > 0 ? position : -1, null,
                mSortings.isEmpty() ? null : mSortings.get(0), mListener);
    }

    /** Makes the sorting pages list the subsection's users; notifyDataSetChanged remakes them. */
    public void refreshPagerWithTabs(int subsectionIndex) {
        // Only stores the index; pages reload only after the caller calls notifyDataSetChanged.
        mSubsectionIndex = subsectionIndex;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and remake every page on notifyDataSetChanged, so
        // pages already on show pick up a new subsection.
        return POSITION_NONE;
    }
}
