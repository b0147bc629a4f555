/*
 * Lays out a two-column grid: a section header cell of type 51, followed by half-width article
 * cells of type 59, one per GBArticle in the first mNbItems items. The header's width depends on
 * whether the count is even, so that when every item is an article the rows come out full. Tapping
 * the header opens HomeRootActivity on this widget's section, and tapping an article opens its
 * detail screen. mWidgetItems is cleared first and notifyDataRefreshed follows the rebuild.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderArticleHighlightGrid extends WidgetLoaderContent {
	
	
	
	public WidgetLoaderArticleHighlightGrid() {
		
	}
	public WidgetLoaderArticleHighlightGrid(Context context, String sectionWidgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
		super(context, sectionWidgetId, widgetLoaderListener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items) {
		// Capped copy of the input; its size drives both the header width and the border rules
		// below.
		final List<GBItem> widgetDataItems = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
		
		mWidgetItems.clear();
			
		final int itemCount = widgetDataItems.size();
	
		
		// Check section header
		boolean isSectionHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		
		// full-width first cell if the item count is even
		boolean evenCount = itemCount%2 == 0;
	
		if (!widgetDataItems.isEmpty()) {
			// With 3 items the half-width header shares the first row with article 0, and articles
			// 1 and 2 form the second row; with 4 items the header sits alone and the articles
			// form two pairs. A single item puts the header beside it, so the header then needs
			// its own bottom border.
			mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 51)
					.setId(mWidgetId)
					.setSpanWidth(evenCount ? 1f : 0.5f)
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShowBorderTop(false).setShowBorderBottom(itemCount < 2)
					.setClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,HomeRootActivity.class);
							// The section id is put under the key sectionId and taken from
							// WidgetsSettings rather than from mParentSectionWidgetId.
							intent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
							startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
						}
					})
					.build());
		}

		
		
		for (int i = 0; i < widgetDataItems.size(); ++i) {

			if (widgetDataItems.get(i) instanceof GBArticle) {
				final GBArticle article = (GBArticle) widgetDataItems.get(i);
				// Frozen index into widgetDataItems for the listener, counting non-article items
				// too.
				final int position = i;

				mWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, 59)
						.setArticle(article)
						.setId(article.getId())
						.setSpanWidth(0.5f)
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, widgetDataItems, position, mContext);
								startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						})
						.setShowBorderTop(i == 0 && !evenCount && !isSectionHeaderEnabled)
						.setShowBorderBottom(i == itemCount - 1 || i == itemCount - 2)
						.build());
			}

		}

		notifyDataRefreshed();
	}

}
