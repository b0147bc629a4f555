package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Typeface;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * A field of a form section: its title over what it takes. As such it takes nothing, as a section
 * break or a field of an unknown type does; the subclasses add the input.
 */
public class GBFieldCommon extends LinearLayout {

    protected final String mSectionId;
    protected final String mFieldId;
    protected final SettingsConstants.FormsFieldType mFormsFieldType;
    protected final boolean mRequired;

    public GBFieldCommon(Context context, String sectionId, String fieldId, boolean isFirst) {
        super(context);
        mSectionId = sectionId;
        mFieldId = fieldId;
        // Both are read once, here, before any subclass constructor runs, so the subclasses can
        // use them.
        mFormsFieldType = Settings.getGbsettingsSectionsFieldsType(sectionId, fieldId);
        mRequired = Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldId);
        setOrientation(VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The first field gets no top margin, so the form starts flush with its top; the others
        // get 10dp between them.
        params.topMargin = UiUtils.convertDpToPixel(isFirst ? 0 : 10, context);
        setLayoutParams(params);

        String title = Settings.getGbsettingsSectionsFieldsTitle(sectionId, fieldId);
        if (Utils.isStringValid(title)) {
            TextView titleView = new TextView(context);
            // The asterisk marks a required field; without a title, no title view is added at all.
            titleView.setText(mRequired ? title + " *" : title);
            int color = Settings.getGbsettingsSectionsTextfontColor(sectionId);
            // 0 stands for no colour set and keeps the default text colour, so a fully transparent
            // title can't be chosen.
            if (color != 0) {
                titleView.setTextColor(color);
            }
            // A section break shows its title as a bold heading and takes no input.
            if (mFormsFieldType == SettingsConstants.FormsFieldType.SECTIONBREAK) {
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setTextSize(18);
            }
            addView(titleView);
        }
    }

    public SettingsConstants.FormsFieldType getFormsFieldType() {
        return mFormsFieldType;
    }

    public String getFieldId() {
        return mFieldId;
    }

    /** The field's part of the form's body, or for a file field the file's path; null for none. */
    public String getFieldData() {
        return null;
    }

    /** True when the field holds what its settings ask for. */
    public boolean isFieldReadyToBeSent() {
        return true;
    }

    /** Shakes the field sideways, to point it out. */
    public void animateFieldError() {
        // CycleInterpolator(3) swings the field up to 8dp to either side, three times in 400 ms,
        // and it ends where it began.
        TranslateAnimation shake = new TranslateAnimation(0, UiUtils.convertDpToPixel(8, getContext()), 0, 0);
        shake.setDuration(400);
        shake.setInterpolator(new CycleInterpolator(3));
        startAnimation(shake);
    }

    /** Empties the field. */
    public void cleanField() {
    }
}
