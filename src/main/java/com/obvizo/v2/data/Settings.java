/*
 * Lazily parses the bundled settings.json once and answers every read by walking a path of keys
 * and list indexes from its "gbsettings" object. The opt helpers turn the node they find into a
 * string, int, boolean, colour, list length or enum. Each falls back to null, 0 or false when a
 * step is missing or of the wrong kind. The getters, grouped by section kind, only fix the path,
 * so adding one means naming its keys in order. If the file can't be read or parsed, the root is
 * empty and every path then finds nothing.
 */
package com.obvizo.v2.data;

import android.graphics.Color;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * The app's settings, read from assets/settings.json. A getter reads the path that its name
 * spells under "gbsettings"; a missing key gives 0, false or null.
 */
public class Settings {

    private static final String TAG = "Settings";

    /**
     * The parsed "gbsettings" object. It is null until root() first runs, and never null after
     * that, even when reading failed.
     */
    private static JSONObject sSettings;

    /** settings.json's "gbsettings" object, loaded once. */
    private static synchronized JSONObject root() {
        // Synchronized on the class, so two threads calling first can't both read and parse the
        // asset; later calls just return the cached object.
        if (sSettings == null) {
            try (InputStream in = GBApplication.getAppContext().getAssets().open("settings.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                Utils.copyStream(in, out);
                // getJSONObject throws when "gbsettings" is missing or not an object. That lands
                // in the catch, the same as a missing asset or bad JSON.
                sSettings = new JSONObject(out.toString("UTF-8")).getJSONObject("gbsettings");
            } catch (Exception e) {
                GBLog.e(TAG, "settings.json can't be read: " + e);
                // An empty object instead of null keeps every later opt() working and stops the
                // file from being read again. Settings then stay empty for the life of the
                // process.
                sSettings = new JSONObject();
            }
        }
        return sSettings;
    }

    /**
     * The value at a path under "gbsettings": a String part is a key, an Integer part an index in
     * a list. Null when a part is missing.
     */
    public static Object opt(Object... path) {
        // Walks one part at a time. For example, opt("sections", "s1", "widgets", 0) goes root,
        // then sections, then s1, then widgets, and takes element 0 of that list.
        Object node = root();
        for (Object part : path) {
            if (node instanceof JSONObject && part != null) {
                // Any non-null part is used as a key here, so an Integer part on an object looks
                // up the key "0", "1" and so on.
                node = ((JSONObject) node).opt(part.toString());
            } else if (node instanceof JSONArray && part instanceof Integer) {
                // JSONArray.opt gives null for an index out of range. That null ends the walk at
                // the next part, or is returned if this was the last part.
                node = ((JSONArray) node).opt((Integer) part);
            } else {
                // Reached for a String part on a list, a null part, or any step past a leaf value
                // or a missing node; each of these gives null.
                return null;
            }
        }
        // A JSON null is reported the same as a missing key, so callers handle one case.
        return node == JSONObject.NULL ? null : node;
    }

    public static String optString(Object... path) {
        Object value = opt(path);
        // Any value found is turned into text: a number 12 gives "12", true gives "true", and an
        // object or list gives its JSON text.
        return value == null ? null : value.toString();
    }

    public static int optInt(Object... path) {
        Object value = opt(path);
        // Only a JSON number counts, truncated toward zero, so 2.9 gives 2. A quoted "3" or a
        // missing key gives 0.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static boolean optBoolean(Object... path) {
        // Only a real JSON true counts. The string "true", the number 1, a missing key and null
        // all give false.
        return Boolean.TRUE.equals(opt(path));
    }

    /** A "#RRGGBB" or "#AARRGGBB" colour, 0 when missing. */
    public static int optColor(Object... path) {
        String value = optString(path);
        try {
            // Color.parseColor throws IllegalArgumentException for text it can't parse, and that
            // maps to 0. So an unreadable colour and a missing one both give 0, the same int as
            // fully transparent black.
            return value == null ? 0 : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** The length of the list at the path, 0 when missing. */
    public static int optCount(Object... path) {
        Object value = opt(path);
        // A key holding an object or a single value also counts as 0, so loops over the list run
        // no times.
        return value instanceof JSONArray ? ((JSONArray) value).length() : 0;
    }

    /** The enum value stored as its name in lower case, null when missing or unknown. */
    public static <E extends Enum<E>> E optEnum(Class<E> type, Object... path) {
        String value = optString(path);
        try {
            // Upper-cased with Locale.US, so a value like "home" becomes HOME whatever the device
            // locale. A name that matches no constant throws and gives null.
            return value == null ? null : Enum.valueOf(type, value.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String getGbsettingsAppApiurl() {
        // Null when settings.json has no app.apiurl.
        return optString("app", "apiurl");
    }

    public static String getGbsettingsAppHomesectionid() {
        return optString("app", "homesectionid");
    }

    public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId) {
        // Null when the type is missing or names no ModuleType constant. WidgetsListFragment
        // compares this with HOME to choose between widgets and a single section list.
        return optEnum(SettingsConstants.ModuleType.class, "sections", sectionId, "type");
    }

    public static String getGbsettingsSectionsTitle(String sectionId) {
        return optString("sections", sectionId, "title");
    }

    // The section screen, its navbar and the about section's article.

    public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(String sectionId) {
        // Read from the section's nested categories object, so a section without one gives null.
        return optEnum(SettingsConstants.CategoryTemplate.class, "sections", sectionId, "categories", "template");
    }

    /** Read from "subsectionsenabled": "subsections" is the list of subsections. */
    public static boolean getGbsettingsSectionsSubsectionsEnabled(String sectionId) {
        return optBoolean("sections", sectionId, "subsectionsenabled");
    }

    public static int getGbsettingsSectionsSubsectionsCount(String sectionId) {
        // Bounds the index for the subsection title and id getters; 0 when the list is missing.
        return optCount("sections", sectionId, "subsections");
    }

    public static String getGbsettingsSectionsSubsectionsTitle(String sectionId, int index) {
        // Index first, then key: subsections[index].title. An index at or past the count gives
        // null.
        return optString("sections", sectionId, "subsections", index, "title");
    }

    public static GBSettingsImage getGbsettingsSectionsSearchAdvancedsearchFiltericon(String sectionId) {
        Object image = opt("sections", sectionId, "search", "advancedsearch", "filtericon");
        // Null unless filtericon is a JSON object, so callers must check before use.
        return image instanceof JSONObject ? new GBSettingsImage((JSONObject) image) : null;
    }

    public static GBSettingsFont getGbsettingsSectionsTitlefont(String sectionId) {
        // titlefont must be an object or absent. When it is absent, GBSettingsFont receives null.
        return new GBSettingsFont((JSONObject) opt("sections", sectionId, "titlefont"));
    }

    public static String getGbsettingsSectionsTitlefontUrl(String sectionId) {
        // The same titlefont object read field by field, for callers that don't build a
        // GBSettingsFont.
        return optString("sections", sectionId, "titlefont", "url");
    }

    public static String getGbsettingsSectionsTitlefontFonttype(String sectionId) {
        return optString("sections", sectionId, "titlefont", "fonttype");
    }

    public static int getGbsettingsSectionsTitlefontSize(String sectionId) {
        // A missing or non-numeric size gives 0.
        return optInt("sections", sectionId, "titlefont", "size");
    }

    public static int getGbsettingsSectionsTitlefontColor(String sectionId) {
        return optColor("sections", sectionId, "titlefont", "color");
    }

    public static String getGbsettingsSectionsTitlealign(String sectionId) {
        return optString("sections", sectionId, "titlealign");
    }

    public static String getGbsettingsSectionsSubtitlefontUrl(String sectionId) {
        // subtitlefont has the same url, fonttype, size and color fields as titlefont, and is read
        // the same way.
        return optString("sections", sectionId, "subtitlefont", "url");
    }

    public static String getGbsettingsSectionsSubtitlefontFonttype(String sectionId) {
        return optString("sections", sectionId, "subtitlefont", "fonttype");
    }

    public static int getGbsettingsSectionsSubtitlefontSize(String sectionId) {
        return optInt("sections", sectionId, "subtitlefont", "size");
    }

    public static int getGbsettingsSectionsSubtitlefontColor(String sectionId) {
        return optColor("sections", sectionId, "subtitlefont", "color");
    }

    public static String getGbsettingsSectionsTextfontUrl(String sectionId) {
        return optString("sections", sectionId, "textfont", "url");
    }

    public static String getGbsettingsSectionsTextfontFonttype(String sectionId) {
        return optString("sections", sectionId, "textfont", "fonttype");
    }

    public static int getGbsettingsSectionsTextfontSize(String sectionId) {
        return optInt("sections", sectionId, "textfont", "size");
    }

    public static int getGbsettingsSectionsTextfontColor(String sectionId) {
        return optColor("sections", sectionId, "textfont", "color");
    }

    /** The margin in pixels (true) or as the stored dp value (false). */
    private static int margin(String sectionId, String side, boolean inPixels) {
        int dp = optInt("sections", sectionId, "margin", side);
        // Example: a stored 16 gives 32 pixels at density 2.0 and 24 at 1.5. Math.round turns 10 ×
        // 1.25 = 12.5 into 13.
        return inPixels ? Math.round(dp * GBApplication.getAppResources().getDisplayMetrics().density) : dp;
    }

    public static int getGbsettingsSectionsMarginTop(String sectionId, boolean inPixels) {
        // Each side reads margin.<side>, and a missing side is 0 in both units.
        return margin(sectionId, "top", inPixels);
    }

    public static int getGbsettingsSectionsMarginBottom(String sectionId, boolean inPixels) {
        return margin(sectionId, "bottom", inPixels);
    }

    public static int getGbsettingsSectionsMarginLeft(String sectionId, boolean inPixels) {
        return margin(sectionId, "left", inPixels);
    }

    public static int getGbsettingsSectionsMarginRight(String sectionId, boolean inPixels) {
        return margin(sectionId, "right", inPixels);
    }

    public static boolean getGbsettingsSectionsIsrtl(String sectionId) {
        // Only a JSON true makes the section right-to-left.
        return optBoolean("sections", sectionId, "isrtl");
    }

    public static boolean getGbsettingsSectionsOpenlinkoncustombrowser(String sectionId) {
        return optBoolean("sections", sectionId, "openlinkoncustombrowser");
    }

    public static String getGbsettingsSectionsCustomcss(String sectionId) {
        return optString("sections", sectionId, "customcss");
    }

    public static int getGbsettingsSectionsLinkcolor(String sectionId) {
        return optColor("sections", sectionId, "linkcolor");
    }

    public static int getGbsettingsSectionsListbackgroundcolor(String sectionId) {
        return optColor("sections", sectionId, "listbackgroundcolor");
    }

    /** From 0 (transparent) to 1 (opaque). */
    public static float getGbsettingsSectionsListbackgroundopacity(String sectionId) {
        Object value = opt("sections", sectionId, "listbackgroundopacity");
        // Read as a float, so 0.5 stays 0.5 instead of being truncated as optInt would do. Missing
        // means 0, fully transparent.
        return value instanceof Number ? ((Number) value).floatValue() : 0;
    }

    public static int getGbsettingsSectionsBordercolor(String sectionId) {
        return optColor("sections", sectionId, "bordercolor");
    }

    public static int getGbsettingsSectionsSeparatorcolor(String sectionId) {
        return optColor("sections", sectionId, "separatorcolor");
    }

    /** 0 none, 1 solid, 2 dashed, 3 dotted (UiUtils.borderTypeForCss). */
    public static int getGbsettingsSectionsSeparatortype(String sectionId) {
        // A number outside 0 to 3 is returned unchanged.
        return optInt("sections", sectionId, "separatortype");
    }

    public static String getGbsettingsSectionsArticleTitle(String sectionId) {
        return optString("sections", sectionId, "article", "title");
    }

    public static String getGbsettingsSectionsArticleContent(String sectionId) {
        return optString("sections", sectionId, "article", "content");
    }

    public static int getGbsettingsSectionsArticleImagesCount(String sectionId) {
        // article.images is a list of objects; the getters below read each one by index for its id
        // and imageurl.
        return optCount("sections", sectionId, "article", "images");
    }

    public static String getGbsettingsSectionsArticleImagesId(String sectionId, int index) {
        // Null for an index past the list or an entry without an id.
        return optString("sections", sectionId, "article", "images", index, "id");
    }

    public static String getGbsettingsSectionsArticleImagesImageurl(String sectionId, int index) {
        return optString("sections", sectionId, "article", "images", index, "imageurl");
    }

    // The form section: its intro page, its fields and its messages.

    public static String getGbsettingsSectionsInfosTitle(String sectionId) {
        return optString("sections", sectionId, "infos", "title");
    }

    public static String getGbsettingsSectionsInfosContent(String sectionId) {
        return optString("sections", sectionId, "infos", "content");
    }

    public static int getGbsettingsSectionsInfosImagesCount(String sectionId) {
        // infos.images has the same shape as article.images: a list of objects with id and
        // imageurl.
        return optCount("sections", sectionId, "infos", "images");
    }

    public static String getGbsettingsSectionsInfosImagesId(String sectionId, int index) {
        return optString("sections", sectionId, "infos", "images", index, "id");
    }

    public static String getGbsettingsSectionsInfosImagesImageurl(String sectionId, int index) {
        return optString("sections", sectionId, "infos", "images", index, "imageurl");
    }

    public static String getGbsettingsSectionsInfosfontUrl(String sectionId) {
        return optString("sections", sectionId, "infosfont", "url");
    }

    public static String getGbsettingsSectionsInfosfontFonttype(String sectionId) {
        return optString("sections", sectionId, "infosfont", "fonttype");
    }

    public static int getGbsettingsSectionsInfosfontSize(String sectionId) {
        return optInt("sections", sectionId, "infosfont", "size");
    }

    public static int getGbsettingsSectionsInfosfontColor(String sectionId) {
        return optColor("sections", sectionId, "infosfont", "color");
    }

    /** The ids of the form's fields, in the order that they show. */
    public static String[] getGbsettingsSectionsFieldsorder(String sectionId) {
        // Sized by the list's length, so a missing fieldsorder gives an empty array. A numeric
        // entry comes back as its text, and a JSON null as null.
        String[] ids = new String[optCount("sections", sectionId, "fieldsorder")];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = optString("sections", sectionId, "fieldsorder", i);
        }
        return ids;
    }

    /** UNKNOWN when missing or not known. */
    public static SettingsConstants.FormsFieldType getGbsettingsSectionsFieldsType(String sectionId, String fieldId) {
        SettingsConstants.FormsFieldType type = optEnum(SettingsConstants.FormsFieldType.class, "sections", sectionId, "fields", fieldId, "type");
        // A missing or unknown type becomes UNKNOWN instead of null, so callers can switch on it
        // without a null check.
        return type == null ? SettingsConstants.FormsFieldType.UNKNOWN : type;
    }

    public static String getGbsettingsSectionsFieldsTitle(String sectionId, String fieldId) {
        // fieldId is used as a key of the fields object, so the ids from
        // getGbsettingsSectionsFieldsorder can be passed here.
        return optString("sections", sectionId, "fields", fieldId, "title");
    }

    public static boolean getGbsettingsSectionsFieldsRequired(String sectionId, String fieldId) {
        // A field is optional unless required is a JSON true.
        return optBoolean("sections", sectionId, "fields", fieldId, "required");
    }

    public static SettingsConstants.FormsFieldFileType getGbsettingsSectionsFieldsFiletype(String sectionId, String fieldId) {
        // Unlike the field type above, this gives null, not UNKNOWN, when filetype is missing or
        // unknown.
        return optEnum(SettingsConstants.FormsFieldFileType.class, "sections", sectionId, "fields", fieldId, "filetype");
    }

    public static String getGbsettingsSectionsSubmitbuttontext(String sectionId) {
        return optString("sections", sectionId, "submitbuttontext");
    }

    public static GBSettingsFont getGbsettingsSectionsSubmitbuttontextfont(String sectionId) {
        // Like titlefont, submitbuttontextfont must be an object or absent.
        return new GBSettingsFont((JSONObject) opt("sections", sectionId, "submitbuttontextfont"));
    }

    public static int getGbsettingsSectionsSubmitbuttonbackgroundcolor(String sectionId) {
        return optColor("sections", sectionId, "submitbuttonbackgroundcolor");
    }

    public static GBSettingsGradient getGbsettingsSectionsSubmitbuttonbackgroundcolorgradient(String sectionId) {
        // GBSettingsGradient receives null when the gradient is absent.
        return new GBSettingsGradient((JSONObject) opt("sections", sectionId, "submitbuttonbackgroundcolorgradient"));
    }

    public static String getGbsettingsSectionsConfirmationmessage(String sectionId) {
        return optString("sections", sectionId, "confirmationmessage");
    }

    public static String getGbsettingsSectionsEndingmessage(String sectionId) {
        return optString("sections", sectionId, "endingmessage");
    }

    public static String getGbsettingsSectionsErrormessage(String sectionId) {
        return optString("sections", sectionId, "errormessage");
    }

    public static String getGbsettingsSectionEndingurl(String sectionId) {
        // Reads endingurl directly under the section, like the messages above.
        return optString("sections", sectionId, "endingurl");
    }

    // The users section: its list template, floating buttons, subsection ids and sorting tabs.

    public static SettingsConstants.TemplateType getGbsettingsSectionsTemplate(String sectionId) {
        // Read from the section's own template key, not from the categories template above.
        return optEnum(SettingsConstants.TemplateType.class, "sections", sectionId, "template");
    }

    public static boolean getGbsettingsSectionsSearchenabled(String sectionId) {
        return optBoolean("sections", sectionId, "searchenabled");
    }

    public static boolean getGbsettingsSectionsMapenabled(String sectionId) {
        return optBoolean("sections", sectionId, "mapenabled");
    }

    public static int getGbsettingsSectionsMapbuttonbackgroundcolor(String sectionId) {
        return optColor("sections", sectionId, "mapbuttonbackgroundcolor");
    }

    public static int getGbsettingsSectionsMapbuttoniconcolor(String sectionId) {
        return optColor("sections", sectionId, "mapbuttoniconcolor");
    }

    public static GBSettingsGradient getGbsettingsSectionsMapbuttonbackgroundcolorgradient(String sectionId) {
        return new GBSettingsGradient((JSONObject) opt("sections", sectionId, "mapbuttonbackgroundcolorgradient"));
    }

    /** The subsection's id, which its users name as their category. */
    public static String getGbsettingsSectionsSubsectionsId(String sectionId, int index) {
        // Same list as the subsection titles, so the title and id at one index belong to the same
        // subsection.
        return optString("sections", sectionId, "subsections", index, "id");
    }

    /** The names of the enabled sorting targets, each a field that the users are sorted by. */
    public static java.util.List<String> getGbsettingsSectionsSortingTargetsEnabled(String sectionId) {
        java.util.List<String> targets = new java.util.ArrayList<>();
        // optCount is read again on each pass, walking the path each time. A missing list gives an
        // empty list, never null.
        for (int i = 0; i < optCount("sections", sectionId, "sorting", "targets", "enabled"); i++) {
            targets.add(optString("sections", sectionId, "sorting", "targets", "enabled", i));
        }
        return targets;
    }

    public static SettingsConstants.TabTemplate getGbsettingsSectionsSortingTemplate(String sectionId) {
        return optEnum(SettingsConstants.TabTemplate.class, "sections", sectionId, "sorting", "template");
    }

    public static int getGbsettingsSectionsSortingDefaulttabindex(String sectionId) {
        // 0 when missing or not a number.
        return optInt("sections", sectionId, "sorting", "defaulttabindex");
    }

    public static String getGbsettingsSectionsSortingTabsTitle(String sectionId, String target) {
        // target is a key of sorting.tabs, so each name from
        // getGbsettingsSectionsSortingTargetsEnabled can be passed here to get its tab's title.
        return optString("sections", sectionId, "sorting", "tabs", target, "title");
    }

    public static int getGbsettingsSectionsSortingColor(String sectionId) {
        return optColor("sections", sectionId, "sorting", "color");
    }

    // The sound sections and their player.

    public static SettingsConstants.Service getGbsettingsSectionsService(String sectionId) {
        // Null when service is missing or names no Service constant.
        return optEnum(SettingsConstants.Service.class, "sections", sectionId, "service");
    }

    public static boolean getGbsettingsSectionsDisablenotificationplayer(String sectionId) {
        // Both player flags are off unless set to a JSON true.
        return optBoolean("sections", sectionId, "disablenotificationplayer");
    }

    public static boolean getGbsettingsSectionsLivenobufferwhenstopped(String sectionId) {
        return optBoolean("sections", sectionId, "livenobufferwhenstopped");
    }
}
