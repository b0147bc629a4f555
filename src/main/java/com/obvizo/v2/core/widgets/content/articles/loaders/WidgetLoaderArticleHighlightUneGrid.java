/*
 * Builds a grid topped by a full-width section header cell of type 52, followed by an article cell
 * for each GBArticle in the first mNbItems items. Articles are paired two to a row at half width,
 * and an odd count ends with one full-width cell of type 60, so the grid ends without a half-empty
 * row. The header opens HomeRootActivity on this widget's section, and each article opens the
 * detail screen for its index. mWidgetItems is cleared first and notifyDataRefreshed is called
 * after the rebuild.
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

public class WidgetLoaderArticleHighlightUneGrid extends WidgetLoaderContent {
	
	
	
	public WidgetLoaderArticleHighlightUneGrid() {
		
	}
	
	public WidgetLoaderArticleHighlightUneGrid(Context context, String sectionWidgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
		super(context, sectionWidgetId, widgetLoaderListener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items) {
		// Capped copy of the input; the listeners hold it, and its size decides cell types and
		// borders.
		final List<GBItem> widgetDataItems = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
		
		mWidgetItems.clear();
		
		// Check section header
		WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
	
		final int itemCount = widgetDataItems.size();

		

		if (!widgetDataItems.isEmpty()) {
			// The header cell is added only when there is data, and it always spans the full row,
			// whatever the count.
			mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
					.setId(mWidgetId)
					.setSpanWidth(1f)
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShowBorderTop(false).setShowBorderBottom(widgetDataItems.isEmpty())
					.setClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,HomeRootActivity.class);
							// Passes this widget's section id from WidgetsSettings under the key
							// sectionId.
							intent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
							startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
						}
					})
					.build());
		}
		
		for (int i = 0; i < widgetDataItems.size(); ++i) {

			if (widgetDataItems.get(i) instanceof GBArticle) {
				final GBArticle article = (GBArticle) widgetDataItems.get(i);
				final int position = i;

				// last item of an odd count takes the full width
				int type = i + 1 == widgetDataItems.size() && widgetDataItems.size()%2 != 0 ? 
						60 : 59;

				mWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, type)
						.setArticle(article)
						.setId(article.getId())
						.setSpanWidth(type == 59 ? 0.5f : 1f)
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setShowBorderTop(false).setShowBorderBottom(i == itemCount - 1 || itemCount%2 == 0 && i == itemCount - 2)
						.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, widgetDataItems, position, mContext);
								startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						}).build());
			}
		}
		
		// Called even for an empty list, in which case no header or cells were added.
		notifyDataRefreshed();
	}

}
