/*
 * Every getter passes one R.string id to the private get helper, which reads the text from the
 * application's Resources. The returned text therefore comes from whichever strings.xml matches
 * the device's current configuration, such as its language.
 */
package com.obvizo.v2.core.data.languages;

import com.obvizo.chematierra.R;
import com.obvizo.v2.GBApplication;

/**
 * The texts that the app shows, from strings.xml.
 */
public class Languages {

    public static String getPluginChoosePicture() {
        return get(R.string.plugin_choose_picture);
    }

    public static String getPluginChooseVideo() {
        return get(R.string.plugin_choose_video);
    }

    public static String getSelectOrTakePhoto() {
        return get(R.string.select_or_take_photo);
    }

    public static String getChooseInLibrary() {
        return get(R.string.choose_in_library);
    }

    public static String getYes() {
        return get(R.string.yes);
    }

    public static String getNo() {
        return get(R.string.no);
    }

    public static String getSomethingWrongHappened() {
        return get(R.string.something_wrong_happened);
    }

    public static String getPluginAlertSMSTitle() {
        return get(R.string.plugin_alert_sms_title);
    }

    /**
     * Every getter goes through here, so texts are looked up in one place; an id that is not a
     * string resource makes getString throw Resources.NotFoundException.
     */
    private static String get(int stringId) {
        return GBApplication.getAppResources().getString(stringId);
    }
}
