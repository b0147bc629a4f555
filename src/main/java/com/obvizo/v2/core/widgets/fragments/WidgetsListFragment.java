/*
 * Builds a section's screen from widget loaders. onCreateView picks the loaders: one per widget id
 * that a home section lists, or a single WidgetLoaderSection for any other section. It starts each
 * loader and lays out at once. Each onWidgetDataRefreshed call rebuilds the whole list from every
 * loader's current items. layoutWidgets packs each widget's cells into horizontal rows whose spans
 * add up to at most 1, optionally under a bold header. It pads the top to clear the navbar unless
 * the screen's first cell asks to sit under it. startActivityWithAnim tags every activity it
 * starts with this section's id.
 */
package com.obvizo.v2.core.widgets.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.chematierra.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderSection;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A section's screen of widgets: the home section's widgets in their order, or a content section's
 * items in one list. Each widget's cells fill rows, each cell as wide as its span of a row.
 */
public class WidgetsListFragment extends SimpleNavbarFragment implements WidgetLoader.WidgetLoaderListener {

    private static final String TAG = "WidgetsListFragment";

    /** The loaders' package and name prefix of each widget type. */
    private static final Map<String, String> LOADERS = new HashMap<String, String>();

    static {
        // Keys are widget types read from settings. Values are relative to
        // com.obvizo.v2.core.widgets.content, and createWidgetLoader appends the template's words
        // to them. A type not among these keys gets no loader.
        LOADERS.put("article", "articles.loaders.WidgetLoaderArticle");
        LOADERS.put("event", "events.loaders.WidgetLoaderEvent");
        LOADERS.put("map", "maps.loaders.WidgetLoaderMap");
        LOADERS.put("photos", "photos.loaders.WidgetLoaderPhotos");
        LOADERS.put("video", "videos.loaders.WidgetLoaderVideo");
        LOADERS.put("podcast", "podcast.loaders.WidgetLoaderPodcast");
    }

    /**
     * One loader per shown widget, in settings order; layoutWidgets draws the widgets in this
     * order.
     */
    private final List<WidgetLoader> mLoaders = new ArrayList<WidgetLoader>();
    private LinearLayout mList;

    public WidgetsListFragment() {
    }

    public WidgetsListFragment(String sectionId) {
        super(sectionId, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ScrollView scrollView = new ScrollView(getActivity());
        mList = new LinearLayout(getActivity());
        mList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mList);
        getContentView().addView(scrollView);

        // Cleared because onCreateView runs again whenever the view is recreated; without this,
        // every loader would be added twice.
        mLoaders.clear();
        // A home section lists its widget ids. Any other section is shown by one
        // WidgetLoaderSection, which takes the section id where a widget id would go.
        if (Settings.getGbsettingsSectionsType(mSectionId) == SettingsConstants.ModuleType.HOME) {
            for (int i = 0; i < WidgetsSettings.getGbsettingsSectionsWidgetsCount(mSectionId); i++) {
                WidgetLoader loader = createWidgetLoader(WidgetsSettings.getGbsettingsSectionsWidgets(mSectionId, i));
                // Widgets without a loader are skipped, so the rest of the screen still shows.
                if (loader != null) {
                    mLoaders.add(loader);
                }
            }
        } else {
            mLoaders.add(new WidgetLoaderSection(GBApplication.getAppContext(), mSectionId, this));
        }
        // layoutWidgets runs right after load(), so the screen shows what each loader holds at
        // that moment. onWidgetDataRefreshed lays out again when a loader reports new data.
        for (WidgetLoader loader : mLoaders) {
            loader.load();
        }
        layoutWidgets();
        return view;
    }

    /** The widget's loader, WidgetLoader<Type><Template>; null for a widget with none. */
    private WidgetLoader createWidgetLoader(String widgetId) {
        String name = LOADERS.get(WidgetsSettings.getGbsettingsWidgetsType(widgetId));
        String template = WidgetsSettings.getGbsettingsWidgetsTemplate(widgetId);
        if (name == null || template == null) {
            GBLog.w(TAG, "widget " + widgetId + " has no loader");
            return null;
        }
        // Each "_"-separated word of the template is capitalised and appended. For example, type
        // "article" with template "big_list" gives articles.loaders.WidgetLoaderArticleBigList.
        for (String word : template.split("_")) {
            name += word.substring(0, 1).toUpperCase(Locale.US) + word.substring(1);
        }
        try {
            // The class needs a public constructor taking (Context, String, WidgetLoaderListener),
            // as the base loaders declare. A missing class or constructor, or one that throws, is
            // caught below and the widget is skipped.
            return (WidgetLoader) Class.forName("com.obvizo.v2.core.widgets.content." + name)
                    .getConstructor(android.content.Context.class, String.class, WidgetLoader.WidgetLoaderListener.class)
                    .newInstance(GBApplication.getAppContext(), widgetId, this);
        } catch (ReflectiveOperationException e) {
            GBLog.w(TAG, "widget " + widgetId + " has no loader " + name + ": " + e);
            return null;
        }
    }

    @Override
    public void onWidgetDataRefreshed(WidgetLoader loader) {
        // The screen may have been left before the data came.
        if (mList != null && isAdded()) {
            // Every refresh rebuilds all widgets, not only the reporting loader's.
            layoutWidgets();
        }
    }

    @Override
    public void startActivityWithAnim(Intent intent, int enterAnim, int exitAnim) {
        // There is no activity while the fragment is detached, so the intent is dropped.
        if (getActivity() == null) {
            return;
        }
        intent.putExtra(GBLinkContextBundle.ORIGIN_SECTION_ID, mSectionId);
        getActivity().startActivity(intent);
        // Called after startActivity so the given animations apply to this transition.
        getActivity().overridePendingTransition(enterAnim, exitAnim);
    }

    /** Lays out every widget's cells again, in the widgets' order. */
    private void layoutWidgets() {
        // Removing everything first lets this run any number of times without duplicating cells.
        mList.removeAllViews();
        int padding = getResources().getDimensionPixelSize(R.dimen.widget_common_padding);
        boolean underNavbar = false;
        for (WidgetLoader loader : mLoaders) {
            List<GBWidgetItem> items = loader.getWidgetItems();
            // A header shows only for a widget that has items and header.enabled in its settings,
            // so an empty widget takes no space.
            if (!items.isEmpty() && WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(loader.getWidgetId())) {
                TextView header = createCell(WidgetsSettings.getGbsettingsWidgetsTitle(loader.getWidgetId()), null, mList);
                header.setTypeface(Typeface.DEFAULT_BOLD);
                int sides = loader.isHeaderOnlyVerticalMargins() ? 0 : padding;
                ((LinearLayout.LayoutParams) header.getLayoutParams()).setMargins(sides, padding, sides, 0);
                mList.addView(header);
            }
            // Each widget starts a fresh row, so cells of two widgets never share a row.
            LinearLayout row = null;
            float rowWidth = 0;
            for (GBWidgetItem item : items) {
                // Only the screen's first child decides. If a header came before the first item,
                // the child count is already 1 and underNavbar stays false, so the list gets
                // padded below the navbar.
                if (mList.getChildCount() == 0) {
                    underNavbar = item.isShouldBeginUnderNavbar();
                }
                // Spans 0.5, 0.5, 0.5 give rows [0.5, 0.5] and [0.5]. The 0.001 slack lets float
                // sums such as 1/3 + 1/3 + 1/3 that land a hair over 1 still share one row.
                if (row == null || rowWidth + item.getSpanWidth() > 1.001f) {
                    row = new LinearLayout(getActivity());
                    // With weightSum 1, each cell takes its span as a share of the row even when
                    // the spans add up to less than 1; a lone 0.5 cell keeps half the width.
                    row.setWeightSum(1f);
                    mList.addView(row);
                    rowWidth = 0;
                }
                // A banner brings its own height; other cells fill the row's height.
                int height = item instanceof GBWidgetBannerItem ? ((GBWidgetBannerItem) item).getWidgetHeight() : ViewGroup.LayoutParams.MATCH_PARENT;
                row.addView(createItemView(item, row), new LinearLayout.LayoutParams(0, height, item.getSpanWidth()));
                rowWidth += item.getSpanWidth();
            }
        }
        // Set after all widgets, so the first item of the screen decides. With no items at all,
        // the list is padded below the navbar.
        mList.setPadding(0, underNavbar ? 0 : NavbarUtils.getNavbarHeight(mSectionId), 0, 0);
    }

    /** A cell of the item, or for a banner its own items side by side. */
    private View createItemView(GBWidgetItem item, ViewGroup parent) {
        // Banner children share the banner's width equally, with weight 1 each. They can
        // themselves be banners, built by the same recursion.
        if (item instanceof GBWidgetBannerItem) {
            LinearLayout banner = new LinearLayout(getActivity());
            for (GBWidgetItem bannerItem : ((GBWidgetBannerItem) item).getWidgetItemsList()) {
                banner.addView(createItemView(bannerItem, banner), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
            return banner;
        }
        // A cell with no content item shows its widget's title in bold, like a header.
        TextView cell = createCell(item.getItem() != null ? item.getItem().getTitle() : WidgetsSettings.getGbsettingsWidgetsTitle(item.getWidgetId()),
                item.getClickListener(), parent);
        if (item.getItem() == null) {
            cell.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return cell;
    }

    /** A row of the layout widget_row showing the text. */
    private TextView createCell(String text, View.OnClickListener listener, ViewGroup parent) {
        // Inflating against the parent without attaching gives LinearLayout.LayoutParams when the
        // parent is a LinearLayout, which the header margin code casts to; the caller adds the
        // view.
        TextView cell = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.widget_row, parent, false);
        cell.setText(text);
        cell.setOnClickListener(listener);
        return cell;
    }
}
