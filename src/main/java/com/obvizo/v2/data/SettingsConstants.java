package com.obvizo.v2.data;

/**
 * The values that settings.json stores as lower-case names.
 */
public class SettingsConstants {

    /** A section's kind, which decides the screen that shows it. */
    public enum ModuleType {
        /**
         * Each constant is the upper-case form of a lower-case name in settings.json, so renaming
         * a constant changes which stored value it matches; the names have to follow the file.
         */
        HOME, ABOUT, FORM, USERS, ARTICLE, EVENT, MAPS, PHOTO, SOUND, VIDEO, LIVE
    }

    /** How a section shows its subsections (categories). */
    public enum CategoryTemplate {
        CIRCLEBAND, PAGER, DROPDOWN
    }

    /** A form field's kind: the data that it takes, or a section break between the fields. */
    public enum FormsFieldType {
        NAME, MAIL, TEXTAREA, FILES, SECTIONBREAK, UNKNOWN
    }

    /** What a form's file field takes. */
    public enum FormsFieldFileType {
        PHOTO, VIDEO
    }

    /** How a section lists its items: one a row, or two a row. */
    public enum TemplateType {
        LIST, GRID
    }

    /** The look of a section's sorting tabs. */
    public enum TabTemplate {
        BLOCK, CAPSULE, MATERIAL
    }

    /** The service that a sound section's sounds come from, which decides its player bar. */
    public enum Service {
        PODCAST, SOUNDCLOUD
    }
}
