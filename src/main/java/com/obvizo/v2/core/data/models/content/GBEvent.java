package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * An event of a section; "enddate" is when it ends, as "yyyy-MM-dd'T'HH:mm:ssX".
 */
public class GBEvent extends GBItem {

    /** In milliseconds since the epoch; 0 when not given. */
    private long mEndDate;

    public GBEvent(JSONObject json) {
        super(json);
        String endDate = json.optString("enddate");
        if (!endDate.isEmpty()) {
            try {
                // X takes "Z" or an offset such as "+02:00"; a date without a zone fails to parse
                // and the end date stays 0.
                mEndDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US).parse(endDate).getTime();
            } catch (ParseException e) {
                // An unreadable date counts as none.
            }
        }
    }

    public long getEndDate() {
        return mEndDate;
    }
}
