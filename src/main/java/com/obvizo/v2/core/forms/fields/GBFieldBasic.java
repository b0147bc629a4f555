/*
 * Builds a text box whose input type depends on the field type that the base class read from the
 * settings. The form asks the field for its JSON fragment and whether it can be sent; the base
 * class supplies the title, the required flag and the shake.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.text.InputType;
import android.util.Patterns;
import android.widget.EditText;

import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;

/**
 * A form field that takes text: a name, a mail address or a message.
 */
public class GBFieldBasic extends GBFieldCommon {

    private final EditText mEditText;

    public GBFieldBasic(Context context, String sectionId, String fieldId, boolean isFirst) {
        super(context, sectionId, fieldId, isFirst);
        mEditText = new EditText(context);
        // The base constructor has already set mFormsFieldType, so it can be used here.
        switch (mFormsFieldType) {
            case NAME:
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                break;
            case MAIL:
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            // Any type other than NAME or MAIL, such as a message, gets a multi-line box at least
            // four lines tall.
            default:
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                mEditText.setMinLines(4);
                break;
        }
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    /** "id":"text", both as JSON strings. */
    @Override
    public String getFieldData() {
        // quote escapes both values, so the fragment stays valid JSON: id msg with text Hi "you"
        // gives "msg":"Hi \"you\"".
        return JSONObject.quote(mFieldId) + ":" + JSONObject.quote(mEditText.getText().toString());
    }

    /** A required field needs some text, a mail field a valid address. */
    @Override
    public boolean isFieldReadyToBeSent() {
        String text = mEditText.getText().toString().trim();
        // Text of only spaces counts as empty: it is ready only when the field is not required,
        // and the mail check is skipped.
        if (text.isEmpty()) {
            return !mRequired;
        }
        return mFormsFieldType != SettingsConstants.FormsFieldType.MAIL || Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    @Override
    public void cleanField() {
        mEditText.setText("");
    }
}
