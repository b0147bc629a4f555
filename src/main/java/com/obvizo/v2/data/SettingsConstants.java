package com.obvizo.v2.data;

/**
 * The values that settings.json stores as lower-case names.
 */
public class SettingsConstants {

    /** A section's kind, which decides the screen that shows it. */
    public enum ModuleType {
        HOME, ABOUT, FORM, USERS, ARTICLE, EVENT, MAPS, PHOTO, SOUND, VIDEO, LIVE
    }

    /** How a section shows its subsections (categories). */
    public enum CategoryTemplate {
        CIRCLEBAND, PAGER, DROPDOWN
    }

    /** The service that a sound section's sounds come from, which decides its player bar. */
    public enum Service {
        PODCAST, SOUNDCLOUD
    }
}
