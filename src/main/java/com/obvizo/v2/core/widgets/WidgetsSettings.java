package com.obvizo.v2.core.widgets;

import com.obvizo.v2.data.Settings;

/**
 * The home widgets' settings, read from settings.json as Settings reads it: a section's list of
 * widget ids, and each widget's object under "gbsettings.widgets".
 */
public class WidgetsSettings {

    /**
     * The length of the section's "widgets" list, 0 when the section or the list is missing, so a
     * loop over it then runs no times.
     */
    public static int getGbsettingsSectionsWidgetsCount(String sectionId) {
        return Settings.optCount("sections", sectionId, "widgets");
    }

    /**
     * The widget id at the index, null past the end of the list. The id is a key under "widgets".
     */
    public static String getGbsettingsSectionsWidgets(String sectionId, int index) {
        return Settings.optString("sections", sectionId, "widgets", index);
    }

    /** The content type of its loader's name (WidgetLoader<Type><Template>), e.g. "article". */
    public static String getGbsettingsWidgetsType(String widgetId) {
        return Settings.optString("widgets", widgetId, "type");
    }

    /** The template of its loader's name, in lower case with "_" between words. */
    public static String getGbsettingsWidgetsTemplate(String widgetId) {
        return Settings.optString("widgets", widgetId, "template");
    }

    public static String getGbsettingsWidgetsTitle(String widgetId) {
        return Settings.optString("widgets", widgetId, "title");
    }

    /** The content section whose items the widget shows. */
    public static String getGbsettingsWidgetsSectionid(String widgetId) {
        return Settings.optString("widgets", widgetId, "sectionid");
    }

    /** The most items that the widget shows. */
    public static int getGbsettingsWidgetsNbitems(String widgetId) {
        // 0 when missing or not a number; a fractional value is cut, e.g. 4.7 gives 4.
        return Settings.optInt("widgets", widgetId, "nbitems");
    }

    public static boolean getGbsettingsWidgetsHeaderEnabled(String widgetId) {
        // True only for the JSON true at "header.enabled"; a missing header or the string "true"
        // gives false.
        return Settings.optBoolean("widgets", widgetId, "header", "enabled");
    }

    public static boolean getGbsettingsWidgetsShowinfos(String widgetId) {
        return Settings.optBoolean("widgets", widgetId, "showinfos");
    }

    /** Whether the widget's first item begins under the section's navbar. */
    public static boolean getGbsettingsWidgetsUndernavbar(String widgetId) {
        return Settings.optBoolean("widgets", widgetId, "undernavbar");
    }
}
