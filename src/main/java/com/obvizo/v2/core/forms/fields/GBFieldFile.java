package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * A form field that takes a file: a photo picked or taken, or a video picked, shown as a preview.
 * Its data is the file's path, which goes with the form as a file.
 */
public class GBFieldFile extends GBFieldCommon {

    /** Opens the picker of a file field; the field gets the file through its refresh methods. */
    public interface FormFileFieldListener {
        void startActivityPicker(GBFieldFile fileField);
    }

    private final SettingsConstants.FormsFieldFileType mFileType;
    private final ImageView mPreview;
    private String mPath;

    public GBFieldFile(Context context, String sectionId, String fieldId, final FormFileFieldListener listener, boolean isFirst) {
        super(context, sectionId, fieldId, isFirst);
        SettingsConstants.FormsFieldFileType fileType = Settings.getGbsettingsSectionsFieldsFiletype(sectionId, fieldId);
        // A field with no file type set takes a photo.
        mFileType = fileType == null ? SettingsConstants.FormsFieldFileType.PHOTO : fileType;

        GBButton button = new GBButton(context);
        // Styled with the section's submit button colours, so the picker button matches it.
        button.styleButton(Settings.getGbsettingsSectionsSubmitbuttonbackgroundcolor(sectionId), null,
                Settings.getGbsettingsSectionsSubmitbuttontextfont(sectionId).getColor());
        int padding = UiUtils.convertDpToPixel(7, context);
        button.setPadding(padding, padding, padding, padding);
        button.setText(mFileType == SettingsConstants.FormsFieldFileType.PHOTO ? Languages.getPluginChoosePicture() : Languages.getPluginChooseVideo());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must not be null; the picked file comes back through
                // refreshPhotoPreview or refreshVideoPreview.
                listener.startActivityPicker(GBFieldFile.this);
            }
        });
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mPreview = new ImageView(context);
        mPreview.setAdjustViewBounds(true);
        mPreview.setVisibility(GONE);
        // Hidden until a preview is decoded; once shown, it is 150dp high.
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.convertDpToPixel(150, context)));
    }

    public SettingsConstants.FormsFieldFileType getFormsFieldFileType() {
        return mFileType;
    }

    /** Takes the photo at path and shows it. */
    public void refreshPhotoPreview(String path) {
        // The path is kept even when no preview can be decoded, so the field still counts as
        // filled.
        mPath = path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, a sixteenth of the pixels: 4000x3000
        // becomes 1000x750, enough for a 150dp preview.
        options.inSampleSize = 4;
        showPreview(BitmapFactory.decodeFile(path, options));
    }

    /** Takes the video at path and shows a frame of it. */
    public void refreshVideoPreview(String path) {
        mPath = path;
        // MINI_KIND gives a small frame; the result is null when no frame can be made, and that
        // hides the preview.
        showPreview(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND));
    }

    private void showPreview(Bitmap bitmap) {
        mPreview.setImageBitmap(bitmap);
        mPreview.setVisibility(bitmap == null ? GONE : VISIBLE);
    }

    @Override
    public String getFieldData() {
        return mPath;
    }

    /** A required file field needs a file. */
    @Override
    public boolean isFieldReadyToBeSent() {
        return !mRequired || Utils.isStringValid(mPath);
    }

    @Override
    public void cleanField() {
        // Clearing the path means a required file field is no longer ready to be sent.
        mPath = null;
        showPreview(null);
    }
}
