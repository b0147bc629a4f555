package com.obvizo.v2.core.forms.utils;

import android.app.Activity;

import com.obvizo.v2.core.forms.fields.GBFieldBasic;
import com.obvizo.v2.core.forms.fields.GBFieldCommon;
import com.obvizo.v2.core.forms.fields.GBFieldFile;
import com.obvizo.v2.data.Settings;

/**
 * Makes a form's fields from their settings.
 */
public class FormFactory {

    /**
     * The field of that id, of the kind that its settings' type names; a section break or a field
     * of an unknown type takes nothing. The first field has no top margin.
     */
    public static GBFieldCommon createField(Activity activity, String sectionId, String fieldId,
                                            GBFieldFile.FormFileFieldListener fileListener, boolean isFirst) {
        // NAME, MAIL and TEXTAREA share GBFieldBasic, and only FILES gets the file listener. Every
        // other type falls to GBFieldCommon, so a new type needs its own case here to get another
        // view.
        switch (Settings.getGbsettingsSectionsFieldsType(sectionId, fieldId)) {
            case NAME:
            case MAIL:
            case TEXTAREA:
                return new GBFieldBasic(activity, sectionId, fieldId, isFirst);
            case FILES:
                return new GBFieldFile(activity, sectionId, fieldId, fileListener, isFirst);
            default:
                return new GBFieldCommon(activity, sectionId, fieldId, isFirst);
        }
    }
}
