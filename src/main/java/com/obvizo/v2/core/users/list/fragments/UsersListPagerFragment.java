/*
 * Shows a section's users as ViewPager pages beside a map fragment, inside one horizontal
 * container that scrolls sideways to switch between the list and the map. Each page reports its
 * items through the adapter's map listener. The items are cached under a key built from the
 * subsection index and the sorting name, and they are pushed to the map only when that page is the
 * one on screen. Page changes then reload the markers from this cache. Floating buttons toggle the
 * map or open advanced search, and a sorting tab bar is added when more than one sorting target is
 * enabled. In that case the pager pages are sortings, not subsections.
 */
package com.obvizo.v2.core.users.list.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.chematierra.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.core.users.search.activities.UsersSearchActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab clicks from the sorting bar come back through notifyChangeSorting, and category changes
 * through notifyChangeSubsection. Clicks on the floating menu entries arrive through onItemClick.
 */
public class UsersListPagerFragment extends SimpleNavbarPagerFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener, RootActivity.SortingChangeListener {

    private static final String TAG = "UsersListPagerFragment";

    private UsersListPagerAdapter mPagerAdapter;
    private LinearLayout mFragmentContainer;
    /**
     * Screen width in pixels, used both as the map container's width and as the scroll offset that
     * reveals the map.
     */
    private int mDeviceWidth;


    private FloatingButtonContainerView mFloatingButtonContainer;

    private UsersListMapFragment mUsersListMapFragment;
    /**
     * Items last reported by each page, keyed by getItemsKey, so switching pages can redraw
     * markers without waiting for the page to report again.
     */
    private Map<String, List<GBItem>> mUsersListItemsByKey = new HashMap<>();
    /**
     * Filled by initializeSortingBar. More than one entry switches the fragment into sorting mode,
     * where pager indexes are sorting indexes.
     */
    protected List<String> mSortingsTargets;
    /**
     * Records the tab position last chosen through notifyChangeSorting.
     */
    protected int mTabIndex;

    /**
     * Handed to the pager adapter. It stays null when the no-argument constructor is used.
     */
    private SettingsConstants.TemplateType mTemplateType;


    /**
     * Null constructor used for the moment when the activity is recreated from zero. Necessary with
     * a Fragment
     */
    public UsersListPagerFragment() {
    }


    /**
     * This fragment is instantiated to :
     * - show the right number of sub sections using the right subsection template.
     *
     * @param sectionIdAsString The section id
     * @param categIndex        The subsection index
     */
    public UsersListPagerFragment(String sectionIdAsString, int categIndex, SettingsConstants.TemplateType templateType) {
        super(sectionIdAsString, categIndex);
        mTemplateType = templateType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle aSavedInstanceState) {
        GBLog.i(TAG, "onCreateView");
        View view = super.onCreateView(inflater, container, aSavedInstanceState);
        // The layout is inflated into the parent's content view. The sorting bar is set up right
        // after, so mSortingsTargets is filled before the pager listener and doFirstSelection read
        // it.
        inflater.inflate(R.layout.users_list_pager_fragment, getContentView(), true);

        // Init the sorting tab (if exists)
        initializeSortingBar();

        mFragmentContainer = (LinearLayout) view.findViewById(R.id.horizontal_scroll_content);
        FrameLayout mapContainer = (FrameLayout) view.findViewById(R.id.map_container);
        LinearLayout.LayoutParams mapContainerParams = (LinearLayout.LayoutParams) mapContainer.getLayoutParams();
        // Pushes the map below the navigation bar by the bar's height.
        mapContainerParams.topMargin = mNavbar.getNavBarHeight();
        mapContainer.setLayoutParams(mapContainerParams);

        mFloatingButtonContainer = (FloatingButtonContainerView) view.findViewById(R.id.floating_buttons_container);
        setupFloatingButtons(mFloatingButtonContainer);

        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

        setPager((ViewPager) view.findViewById(R.id.multicat_pager));
        // The adapter receives the map listener, so every page can report its loaded items back to
        // this fragment.
        mPagerAdapter = new UsersListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mUsersListMapListListener);
        getPager().setAdapter(mPagerAdapter);

        // Giving the map the full screen width lets scrolling the container by mDeviceWidth bring
        // it fully into view in toggleMapAndList.
        mapContainerParams.width = mDeviceWidth;
        mapContainer.setLayoutParams(mapContainerParams);
        mUsersListMapFragment = new UsersListMapFragment(mSectionId);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The tag includes this fragment's hash code to tell apart map fragments of different
        // instances.
        transaction.add(mapContainer.getId(), mUsersListMapFragment, "map" + hashCode());
        transaction.commit();

        // This must run after the adapter is set, because it attaches the page listener to the
        // same pager.
        initPagerBehaviour();

        // Runs last, once the pager, adapter, sorting tab and map fragment all exist.
        doFirstSelection();
        return view;
    }

    /**
     * Setup the floating button container
     */
    private void setupFloatingButtons(FloatingButtonContainerView container) {
        // The gradient is only applied to the main button built below, never to the secondary
        // buttons.
        final GBSettingsGradient gbsettingsSectionsMapbuttonbackgroundcolorgradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);

        //List to add secondary buttons
        final List<FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters> floatingButtonSecondaryUIList = new ArrayList<>();

        final int backgroundColor = Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId);
        final int iconsColor = Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId);

        // Each enabled feature adds one secondary button. The id given here, 1 for search and 0
        // for the map toggle, is the value onFloatingButtonClick switches on.
        if (Settings.getGbsettingsSectionsSearchenabled(mSectionId)) {
            Drawable icon = getResources().getDrawable(R.drawable.search_advanced);

            // 1 is the advanced search button id
            FloatingButtonView.FloatingButtonUIParameters uiParams = new FloatingButtonView.FloatingButtonUIParameters(1, iconsColor, backgroundColor, icon);
            floatingButtonSecondaryUIList.add(new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(uiParams));
        }

        // The toggle icon depends on the selected state: selected shows the list icon and normal
        // shows the map icon. onFloatingButtonClick flips the state after each toggle, so the icon
        // always offers the other view.
        if (Settings.getGbsettingsSectionsMapenabled(mSectionId)) {
            //map button drawable states
            StateListDrawable mapStateDrawable = new StateListDrawable();

            // Selected state: list icon colored with the background color
            Bitmap bitmapList = BitmapFactory.decodeResource(getResources(), R.drawable.maps_list_icon);
            Bitmap mapSelected = UiUtils.createColoredBitmap(bitmapList, backgroundColor);
            Drawable drawableSelected = new BitmapDrawable(getResources(), mapSelected);
            mapStateDrawable.addState(new int[]{android.R.attr.state_selected}, drawableSelected);
            //normal state
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_pager_map_icon);
            Bitmap map = UiUtils.createColoredBitmap(bitmap, backgroundColor);
            Drawable drawableNormal = new BitmapDrawable(getResources(), map);
            // The empty state set matches any state. It must be added after the selected state,
            // because StateListDrawable uses the first state that matches.
            mapStateDrawable.addState(new int[0], drawableNormal);

            // 0 is the map/list toggle button id
            FloatingButtonView.FloatingButtonUIParameters uiParams = new FloatingButtonView.FloatingButtonUIParameters(0, iconsColor, backgroundColor, mapStateDrawable);
            floatingButtonSecondaryUIList.add(new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(uiParams));
        }

        // Zero buttons hides the container. Two buttons builds an expandable menu. A single button
        // turns the main button into that action directly.
        if (floatingButtonSecondaryUIList.isEmpty()) { //hide the container
            container.setVisibility(View.GONE);
        } else if (floatingButtonSecondaryUIList.size() > 1) { //several secondary buttons
            container.setVisibility(View.VISIBLE);

            // The menu's main button uses the generic menu icon and the gradient. Its id is not
            // used for dispatch, because entry clicks go through onItemClick.
            FloatingButtonView.FloatingButtonUIParameters uiParams = new FloatingButtonView.FloatingButtonUIParameters(0,
                    backgroundColor,
                    iconsColor,
                    getResources().getDrawable(R.drawable.ic_menu_material_android),
                    gbsettingsSectionsMapbuttonbackgroundcolorgradient
            );
            container.initUI(mSectionId, uiParams);
            // Menu entry clicks are delivered to onItemClick with the entry's own id.
            container.setOnMenuClickListener(this);
            //add all secondary buttons
            FloatingButtonContainerView.FloatingSecondaryEditor floatingSecondaryEditor = container.getFloatingSecondaryEditor();
            // Each queued button is added through the container's editor, and cleanAndCommit then
            // applies the whole set at once.
            for (FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters uiSecondaryParams : floatingButtonSecondaryUIList) {
                floatingSecondaryEditor.addSecondaryFloatingButton(uiSecondaryParams);
            }
            //clean and commit the current secondary buttons (added and removed)
            floatingSecondaryEditor.cleanAndCommit();
        } else { //only one secondary button, without having a floating button menu
            container.setVisibility(View.VISIBLE);
            final FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters secondaryUIParams = floatingButtonSecondaryUIList.get(0);

            // Reuses the only secondary button's id and icon, so a tap on the main button acts as
            // that button (0 toggles the map, 1 opens search).
            final FloatingButtonView.FloatingButtonUIParameters uiParams = new FloatingButtonView.FloatingButtonUIParameters(
                    secondaryUIParams.mFloatingButtonUIParams.mUniqueId,
                    backgroundColor,
                    iconsColor,
                    secondaryUIParams.mFloatingButtonUIParams.mIcon,
                    gbsettingsSectionsMapbuttonbackgroundcolorgradient
            );
            container.initUI(mSectionId, uiParams);
            container.setOnMainFloatingButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFloatingButtonClick(v, uiParams.mUniqueId);
                }
            });
        }
    }

    /**
     * Treat the clic on a floating button
     *
     * @param v        The clicked view
     * @param buttonId The button's ID
     */
    private void onFloatingButtonClick(View v, int buttonId) {
        switch (buttonId) {
            case 0: // map/list toggle
                toggleMapAndList();
                // Flipping the selected state swaps the toggle's icon between map and list.
                v.setSelected(!v.isSelected());
                break;
            case 1: // advanced search
                getActivity().startActivity(new Intent(getContext(), UsersSearchActivity.class).putExtra("sectionId", mSectionId));
                // Plays the lateral forward transition for the search screen.
                getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);

            default:
                break;
        }
        // Runs after every click, including single-button mode where no menu is open.
        mFloatingButtonContainer.closeMenu();

    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator recyclerIndicatorWidget, int position) {
        // The widget's id is a string holding the numeric button id. Integer.valueOf throws
        // NumberFormatException if it is not numeric.
        int uniqueId = Integer.valueOf(recyclerIndicatorWidget.getUIParamsId());
        onFloatingButtonClick(view, uniqueId);
    }

    /**
     * Called by pages when their items load. It always caches the items, but only redraws the map
     * when the reporting page is the one on screen.
     */
    private UsersListPagerAdapter.UsersListMapListener mUsersListMapListListener = new UsersListPagerAdapter.UsersListMapListener() {

        @Override
        public void refreshMapPoints(ArrayList<GBItem> items, final int categoryIndex, String sortingName) {
            // Store the items under their key
            mUsersListItemsByKey.put(getItemsKey(categoryIndex, sortingName), items);

            // A category index of -1 always refreshes the map. Its cache key uses 0 in place of
            // -1.
            if (categoryIndex == -1 || isPageCurrentlyDisplayed(categoryIndex, sortingName)) {
                mUsersListMapFragment.refreshMapPoints(items);
            }
        }

        // In sorting mode both the subsection index and the sorting name must match, because pages
        // of other sortings share the same subsection. Otherwise the subsection index alone
        // identifies the page.
        private boolean isPageCurrentlyDisplayed(int categoryIndex, String sortingName) {
            boolean isSelected = false;
            if (mSortingsTargets.size() > 1) {
                if (mSubsectionIndex == categoryIndex && Utils.isStringValid(mSortingName) && mSortingName.contentEquals(sortingName)) {
                    isSelected = true;
                }
            } else {
                if (mSubsectionIndex == categoryIndex) {
                    isSelected = true;
                }
            }
            return isSelected;
        }

    };

    @Override
    protected void initPagerBehaviour() {
        super.initPagerBehaviour();
        // Order matters in this listener. setSelection updates mSortingName in sorting mode first,
        // so refreshMarkersOnMap builds the key of the newly shown page.
        getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelection(position);
                refreshMarkersOnMap();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * A non-zero horizontal scroll means the map is showing. The animation scrolls the container
     * back to 0 or forward by one screen width.
     */
    private void toggleMapAndList() {
        Animation animation;

        // If the map is shown, scroll back to the list
        if (mFragmentContainer.getScrollX() != 0) {
            animation = new ScrollAnim(mFragmentContainer.getScrollX(), 0);

            // The category and sorting bars are only touched when more than one subsection or
            // sorting exists. When going back to the list, they reappear only at the end of the
            // scroll, not on top of the moving map.
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 || mSortingsTargets.size() > 1) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Do nothing
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // Do nothing
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Show the categories
                        showOrHideCategorie(true);
                        showOrHideSorting(true);
                    }
                });
            }
        }

        // If the list is shown, scroll to the map
        else {
            animation = new ScrollAnim(0, mDeviceWidth);
            // When going to the map, the bars are hidden at once, before the scroll starts.
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 || mSortingsTargets.size() > 1) {
                showOrHideCategorie(false);
                showOrHideSorting(false);
            }
        }

        // 300 ms with deceleration, starting immediately.
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setStartOffset(0);

        mFragmentContainer.startAnimation(animation);
    }

    /**
     * Show or hide the correct categories according to the subsection template
     */
    private void showOrHideCategorie(boolean aShouldShow) {
        // Templates other than these three leave the view unchanged.
        switch (mCategoryTemplate) {
            case CIRCLEBAND:
                mCircleBand.setVisibility(aShouldShow ? View.VISIBLE : View.GONE);
                break;
            case PAGER:
                mViewPagerIndicatorDots.setVisibility(aShouldShow ? View.VISIBLE : View.GONE);
                break;
            case DROPDOWN:
                mCategorieDropdown.setVisibility(aShouldShow ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Show or hide the tab sorting
     *
     * @param aShouldShow True to show
     */
    private void showOrHideSorting(boolean aShouldShow) {
        // The tab is only created when more than one sorting target exists.
        if (mSortingTab != null) {
            mSortingTab.setVisibility(aShouldShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Scrolls the fragment container on each animation frame instead of moving the view's drawing.
     * This changes getScrollX, which toggleMapAndList relies on.
     */
    private class ScrollAnim extends Animation {
        private int mInitialX;
        private int mTargetedX;

        public ScrollAnim(int initialX, int targetedX) {
            mInitialX = initialX;
            mTargetedX = targetedX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // This is a linear blend from start to target. For example, going from 1080 to 0 at
            // interpolated time 0.5 gives 1080 + (-1080 × 0.5) = 540. The cast truncates
            // fractions.
            int dx = (int) (mInitialX + (mTargetedX - mInitialX) * interpolatedTime);
            mFragmentContainer.scrollTo(dx, 0);
        }
    }


    private void refreshMarkersOnMap() {
        // HashMap.get returns null when the current page has not reported yet, and that null is
        // passed to the map fragment as is.
        mUsersListMapFragment.refreshMapPoints(mUsersListItemsByKey.get(getItemsKey(mSubsectionIndex, mSortingName)));

    }


    /**
     * Initialize the sorting bar with the sorting parameters settings
     */
    private void initializeSortingBar() {
        // With zero or one target, no tab bar is built and mSortingTab is left as it is.
        mSortingsTargets = Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId);
        if (mSortingsTargets.size() > 1) {
            final SettingsConstants.TabTemplate template = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);

            mSortingTab = null;

            // Any template other than BLOCK or CAPSULE falls back to the Material style.
            switch (template) {
                case BLOCK:
                    mSortingTab = new SortingTabBlock(getActivity());
                    break;
                case CAPSULE:
                    mSortingTab = new SortingTabCapsule(getActivity());
                    break;
                default:
                    mSortingTab = new SortingTabMaterial(getActivity());
                    break;
            }

            // Passing this as the listener routes tab clicks to notifyChangeSorting.
            mSortingTab.initUI(getActivity(), mSectionId, this);
            addSortingBarToLayout(mSortingTab);
        }
    }

    /**
     * Add the sorting bar to the fragment container
     *
     * @param sortingTab The tab to add
     */
    private void addSortingBarToLayout(View sortingTab) {
        RelativeLayout.LayoutParams sortingtabbarParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With several subsections the bar sits below the category widget of the current template.
        // Otherwise it sits below the navbar's parent view.
        if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            switch (mCategoryTemplate) {
                case CIRCLEBAND:
                    sortingtabbarParam.addRule(RelativeLayout.BELOW, R.id.circleband);
                    break;
                case PAGER:
                    sortingtabbarParam.addRule(RelativeLayout.BELOW, R.id.viewpager_indicator_dots);
                    break;
                case DROPDOWN:
                    sortingtabbarParam.addRule(RelativeLayout.BELOW, R.id.categorie_dropdown);
                    break;
                default:
                    sortingtabbarParam.addRule(RelativeLayout.BELOW, R.id.navbar_container);
            }
        } else {
            sortingtabbarParam.addRule(RelativeLayout.BELOW, ((View) mNavbar.getParent()).getId());
        }

        ((ViewGroup) (mRootView.findViewById(R.id.snf_root))).addView(sortingTab, sortingtabbarParam);
    }


    @Override
    public void setSelection(int index) {
        // Negative indexes are ignored.
        if (index < 0)
            return;
        // In sorting mode the pager index is a sorting index, so only the sorting name and the tab
        // change. Otherwise the index is handed to the parent's subsection handling.
        if (mSortingsTargets.size() > 1) {
            mSortingName = mSortingsTargets.get(index);
            mSortingTab.setSelection(index);
        } else {
            super.setSelection(index);
        }

    }

    /**
     * Do the first selection of the pager when creating the fragment
     */
    private void doFirstSelection() {
        // A starting subsection index of 0 needs no explicit selection.
        if (mSubsectionIndex > 0) {
            super.setSelection(mSubsectionIndex);
        }

        if (mSortingsTargets.size() > 1) {
            final int defaultIndex = Settings.getGbsettingsSectionsSortingDefaulttabindex(mSectionId);

            // Force a first selection on the pager or on the tab
            if (defaultIndex != 0) {
                // A non-zero default moves the pager, and the resulting page change selects the
                // tab through setSelection. At index 0 the pager already shows that page, so the
                // tab is selected directly.
                this.getPager().setCurrentItem(defaultIndex, true);
            } else {
                mSortingTab.setSelection(defaultIndex);
            }
        }
    }

    /**
     * Notify the click from a tab
     *
     * @param position the index of the tab selected
     */
    @Override
    public void notifyChangeSorting(int position) {
        // The sorting name is set before the pager moves, so the page listener caches and looks up
        // markers under the new sorting. A stats event with the tab's title follows.
        mSortingName = mSortingsTargets.get(position);
        mTabIndex = position;
        this.getPager().setCurrentItem(position, true);

        StatsManager.getInstance().trackEvent("Sorting", "Did Appear", Settings.getGbsettingsSectionsSortingTabsTitle(mSectionId, mSortingsTargets.get(position)));

    }


    @Override
    public void notifyChangeSubsection(int position) {
        // In sorting mode the pager goes back to the default sorting tab, and the adapter rebuilds
        // its pages for the new subsection. For example, with default tab 1 and targets [a, b],
        // mSortingName becomes b. Otherwise pages are subsections, so the pager moves straight to
        // the position and the category view is tracked.
        mSubsectionIndex = position;

        if (mSortingsTargets.size() > 1) {
            // Get the default tab and switch to it
            final int defaultsortingIndex = Settings.getGbsettingsSectionsSortingDefaulttabindex(mSectionId);
            getPager().setCurrentItem(defaultsortingIndex, true);
            mSortingName = mSortingsTargets.get(defaultsortingIndex);
            mPagerAdapter.refreshPagerWithTabs(position);
            mPagerAdapter.notifyDataSetChanged();
        } else {
            getPager().setCurrentItem(position, true);


            StatsManager.getInstance().trackEvent("Category", "Did Appear", Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position));
        }
    }


    /**
     * Get the key to put or to get items from the map
     */
    private String getItemsKey(int categoryIndex, String sortingName) {
        // The key joins the sorting name, or empty when null, with the category index, where -1 is
        // mapped to 0. For example, sorting "x" at category 2 gives "x2", and null at -1 gives
        // "0".
        return (sortingName == null ? "" : sortingName) + (categoryIndex == -1 ? 0 : categoryIndex);
    }
}
