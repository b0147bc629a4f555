/*
 * Reads one section's navbar settings from Settings, with each getter naming a key path under that
 * section's navbar node. Every getter builds its full path with navbar, which puts "sections", the
 * section id and "navbar" ahead of the keys. The path then goes to one of Settings' typed readers
 * (optString, optBoolean, optInt, optColor), or, for nested objects, through object into a
 * GBSettingsFont, GBSettingsGradient or GBSettingsImage. Nothing is cached, so each call reads
 * Settings again.
 */
package com.obvizo.v2.core.common.navbar;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

/**
 * The navbar's settings, under gbsettings.sections.ID.navbar in settings.json.
 */
public class NavbarSettings {

    /** The path of keys under gbsettings.sections.ID.navbar, for Settings' readers. */
    private static Object[] navbar(String sectionId, Object... keys) {
        // Three slots hold the fixed prefix and one slot holds each key; e.g. navbar("12",
        // "titleimage", "image", "url") gives ["sections", "12", "navbar", "titleimage", "image",
        // "url"], six entries.
        Object[] path = new Object[keys.length + 3];
        path[0] = "sections";
        path[1] = sectionId;
        path[2] = "navbar";
        // Keys keep their order after the prefix; with no keys the path ends at the navbar node
        // itself.
        System.arraycopy(keys, 0, path, 3, keys.length);
        return path;
    }

    private static JSONObject object(String sectionId, Object... keys) {
        // Null, and anything that is not a JSONObject such as a string or number, comes back as
        // null, because instanceof is false for both.
        Object value = Settings.opt(navbar(sectionId, keys));
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    /** Null when the image is missing. */
    private static GBSettingsImage image(String sectionId, Object... path) {
        JSONObject value = object(sectionId, path);
        // Images stay null here so callers can test for them, as addBackButton does, whereas the
        // font and gradient getters pass object's result straight to their constructors.
        return value == null ? null : new GBSettingsImage(value);
    }

    public static String getGbsettingsSectionsNavbarTitle(String sectionId) {
        return Settings.optString(navbar(sectionId, "title"));
    }

    public static boolean getGbsettingsSectionsNavbarShowTitle(String sectionId) {
        return Settings.optBoolean(navbar(sectionId, "show", "title"));
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarTitlefont(String sectionId) {
        // When titlefont is missing or not an object, the constructor receives null.
        return new GBSettingsFont(object(sectionId, "titlefont"));
    }

    public static GBSettingsGradient getGbsettingsSectionsNavbarTitlefontColorgradient(String sectionId) {
        return new GBSettingsGradient(object(sectionId, "titlefont", "colorgradient"));
    }

    public static String getGbsettingsSectionsNavbarTitleimageImageUrl(String sectionId) {
        // The url is read directly as a string, so no GBSettingsImage is built for it.
        return Settings.optString(navbar(sectionId, "titleimage", "image", "url"));
    }

    public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId) {
        // Colours come back as ints through optColor, in the same way for every colour getter
        // below.
        return Settings.optColor(navbar(sectionId, "backgroundcolor"));
    }

    public static GBSettingsGradient getGbsettingsSectionsNavbarBackgroundcolorgradient(String sectionId) {
        return new GBSettingsGradient(object(sectionId, "backgroundcolorgradient"));
    }

    /** 2 makes the navbar translucent. */
    public static int getGbsettingsSectionsNavbarEffect(String sectionId) {
        return Settings.optInt(navbar(sectionId, "effect"));
    }

    public static String getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(String sectionId) {
        // This has the same image > url shape as the title image, under effectbackgroundimage.
        return Settings.optString(navbar(sectionId, "effectbackgroundimage", "image", "url"));
    }

    public static String getGbsettingsSectionsNavbarBaseline(String sectionId) {
        return Settings.optString(navbar(sectionId, "baseline"));
    }

    /** Read from "baselinefont": "baseline" is the text. */
    public static GBSettingsFont getGbsettingsSectionsNavbarBaselineFont(String sectionId) {
        return new GBSettingsFont(object(sectionId, "baselinefont"));
    }

    public static String getGbsettingsSectionsNavbarActionbuttonTitle(String sectionId) {
        return Settings.optString(navbar(sectionId, "actionbutton", "title"));
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarActionbuttonTitlefont(String sectionId) {
        // The action button's font is nested one level deeper than the navbar's own titlefont.
        return new GBSettingsFont(object(sectionId, "actionbutton", "titlefont"));
    }

    public static String getGbsettingsSectionsNavbarActionbuttonUrl(String sectionId) {
        return Settings.optString(navbar(sectionId, "actionbutton", "url"));
    }

    public static int getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(String sectionId) {
        return Settings.optColor(navbar(sectionId, "actionbutton", "backgroundcolor"));
    }

    /** In pixels. */
    public static int getGbsettingsSectionsNavbarBorderheight(String sectionId) {
        // The border height sits directly under the navbar as "borderheight", but the border
        // colour sits under "border" > "color".
        return Settings.optInt(navbar(sectionId, "borderheight"));
    }

    public static int getGbsettingsSectionsNavbarBorderColor(String sectionId) {
        return Settings.optColor(navbar(sectionId, "border", "color"));
    }

    public static int getGbsettingsSectionsNavbarButtoniconcolor(String sectionId) {
        return Settings.optColor(navbar(sectionId, "buttoniconcolor"));
    }

    public static GBSettingsImage getGbsettingsSectionsNavbarBackbuttonIconImage(String sectionId) {
        // The path is backbutton > icon > image; addBackButton falls back to the previous button
        // when this is null or its url is not valid.
        return image(sectionId, "backbutton", "icon", "image");
    }

    public static int getGbsettingsSectionsNavbarBackbuttonIconcolor(String sectionId) {
        return Settings.optColor(navbar(sectionId, "backbutton", "iconcolor"));
    }

    public static GBSettingsImage getGbsettingsSectionsNavbarMenubuttonIconImage(String sectionId) {
        // This is the same icon > image shape as the back button, under menubutton.
        return image(sectionId, "menubutton", "icon", "image");
    }

    public static int getGbsettingsSectionsNavbarMenubuttonIconcolor(String sectionId) {
        return Settings.optColor(navbar(sectionId, "menubutton", "iconcolor"));
    }

    public static int getGbsettingsSectionsNavbarSearchbarTintcolor(String sectionId) {
        return Settings.optColor(navbar(sectionId, "searchbar", "tintcolor"));
    }
}
