package com.obvizo.v2.data;

import android.graphics.Color;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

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

    private static JSONObject sSettings;

    /** settings.json's "gbsettings" object, loaded once. */
    private static synchronized JSONObject root() {
        if (sSettings == null) {
            try (InputStream in = GBApplication.getAppContext().getAssets().open("settings.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                sSettings = new JSONObject(out.toString("UTF-8")).getJSONObject("gbsettings");
            } catch (Exception e) {
                GBLog.e(TAG, "settings.json can't be read: " + e);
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
        Object node = root();
        for (Object part : path) {
            if (node instanceof JSONObject && part != null) {
                node = ((JSONObject) node).opt(part.toString());
            } else if (node instanceof JSONArray && part instanceof Integer) {
                node = ((JSONArray) node).opt((Integer) part);
            } else {
                return null;
            }
        }
        return node == JSONObject.NULL ? null : node;
    }

    public static String optString(Object... path) {
        Object value = opt(path);
        return value == null ? null : value.toString();
    }

    public static int optInt(Object... path) {
        Object value = opt(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static boolean optBoolean(Object... path) {
        return Boolean.TRUE.equals(opt(path));
    }

    /** A "#RRGGBB" or "#AARRGGBB" colour, 0 when missing. */
    public static int optColor(Object... path) {
        String value = optString(path);
        try {
            return value == null ? 0 : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** The length of the list at the path, 0 when missing. */
    public static int optCount(Object... path) {
        Object value = opt(path);
        return value instanceof JSONArray ? ((JSONArray) value).length() : 0;
    }

    /** The enum value stored as its name in lower case, null when missing or unknown. */
    public static <E extends Enum<E>> E optEnum(Class<E> type, Object... path) {
        String value = optString(path);
        try {
            return value == null ? null : Enum.valueOf(type, value.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String getGbsettingsAppApiurl() {
        return optString("app", "apiurl");
    }

    public static String getGbsettingsAppHomesectionid() {
        return optString("app", "homesectionid");
    }

    public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId) {
        return optEnum(SettingsConstants.ModuleType.class, "sections", sectionId, "type");
    }

    public static String getGbsettingsSectionsTitle(String sectionId) {
        return optString("sections", sectionId, "title");
    }
}
