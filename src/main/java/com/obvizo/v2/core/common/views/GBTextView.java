package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * A TextView styled from the settings: font, size, colour and a colour gradient.
 */
public class GBTextView extends TextView {

    public GBTextView(Context context) {
        super(context);
    }

    public GBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The font's typeface, and its size (sp) and colour where it has them. */
    public void setGBSettingsFont(GBSettingsFont font) {
        // A null font leaves the view's look as it is.
        if (font == null) {
            return;
        }
        setTypeface(DataManager.instance().getTypeface(font.getUrl()));
        // A size of 0 or less, or a colour of 0, counts as unset, and the current value is kept.
        if (font.getSize() > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getSize());
        }
        if (font.getColor() != 0) {
            setTextColor(font.getColor());
        }
    }

    /** Paints the text from the gradient's start colour at the top to its end colour. */
    public void setGBSettingsGradient(GBSettingsGradient gradient) {
        // The gradient spans one text size down from the top of the view. Below that, CLAMP keeps
        // the end colour.
        getPaint().setShader(new LinearGradient(0, 0, 0, getTextSize(),
                gradient.getStartColor(), gradient.getEndColor(), Shader.TileMode.CLAMP));
        // setShader changes only the paint, so the view is invalidated to redraw with it.
        invalidate();
    }
}
