/*
 * Static helpers that turn URLs, intent: URIs, addresses, phone numbers and share text into
 * Android intents, and that start pickers and the in-app browser. Several helpers first ask the
 * PackageManager whether any activity resolves the intent and silently skip it, or show a toast,
 * when none does. The photo helpers check permissions first, then return the Uri a camera app is
 * asked to write the picture to, which the caller has to keep until the result arrives. No state
 * is shared between calls.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.obvizo.chematierra.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IntentUtils {

    /**
     * Tag for the GBLog error messages written when an image file or Uri cannot be created.
     */
    private final static String TAG = "IntentUtils";

    public static void doActionView(Context context, String url) {
        if (url != null && !url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) && !url.startsWith("obvizo://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (Utils.canResolveIntent(context, intent)) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Same filtering as doActionView, but returns true only when an activity was started. It
     * returns false for null, for in-app schemes and when nothing resolves.
     */
    public static boolean doActionViewAndGetCanResolveIntent(Context context, String url) {
        if (url != null && !url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) && !url.startsWith("obvizo://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (Utils.canResolveIntent(context, intent)) {
                context.startActivity(intent);
                return true;
            }

            return false;
        }

        return false;
    }

    /**
     * The string is parsed as an intent: URI with flags 0. Adding CATEGORY_BROWSABLE and clearing
     * the component and selector limit it to activities that accept browsable links, not a
     * component named inside the URI. Malformed URIs are printed and dropped.
     */
    public static void processIntentUri(Context context, String uri) {
        try {
            Intent intent = Intent.parseUri(uri, 0);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            if (Utils.canResolveIntent(context, intent))
                context.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * An invalid address returns before anything starts. A value given as a mailto: link is
     * reduced to the bare address by removing that prefix.
     */
    public static void sendMail(Context context, String subject, String message, String address) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        String url = address;

        if (!Utils.isStringValid(url)) {
            return;
        }
        url = url.replace("mailto:", "");

        sendIntent.setType("plain/text");
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{url});

        // ACTION_SEND is tried first. If no app handles it, a SENDTO mailto: Uri is used, with the
        // subject and body URL-encoded into its query, and it is started only if that resolves.
        if (canResolveIntent(context, sendIntent)) {
            context.startActivity(Intent.createChooser(sendIntent, "Send via : "));
        } else {
            // Fall back to a mailto: link
            sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setType("plain/text");
            sendIntent.setData(Uri.parse("mailto:" + url + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(message)));
            if (canResolveIntent(context, sendIntent))
                context.startActivity(Intent.createChooser(sendIntent, "Send via : "));
        }
    }

    /**
     * A null context returns at once, but number must be non-null. A number such as "0123" becomes
     * "tel:0123". ACTION_DIAL only opens the dialer prefilled, and a toast reports when no dialer
     * exists.
     */
    public static void dialNumber(Context context, String number) {
        if (context == null)
            return;

        if (!number.startsWith("tel:"))
            number = "tel:" + number;
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
        if (Utils.canResolveIntent(context, dial)) {
            context.startActivity(dial);
        } else {
            Toast.makeText(context, "Dial impossible", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Defaults to the vertical navigation animation.
     */
    public static void startCustomBrowser(Activity activity, String url, String sectionId) {
        IntentUtils.startCustomBrowser(activity, url, sectionId, NavigationAnimationUtils.NavigationAnimationType.VERTICAL);
    }

    /**
     * The animation type is sent in the extras for the browser activity and also applied as the
     * forward transition right after startActivity, which is when a pending transition override
     * takes effect.
     */
    public static void startCustomBrowser(Activity activity, String url, String sectionId, NavigationAnimationUtils.NavigationAnimationType animationType) {
        Intent intent = new Intent(activity, CustomBrowserActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("url", url);
        intent.putExtra("navigationAnimation", animationType);
        activity.startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(activity, animationType);
    }

    /**
     * True when at least one activity matches the intent with flags 0. A null list and an empty
     * list both give false.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        return (infos != null && !infos.isEmpty());
    }

    /**
     * The picked content comes back to the activity's onActivityResult under requestCode. The
     * chooser title is localized through Languages, and no resolve check is made before starting.
     */
    public static void startGetPhotoPicker(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        activity.startActivityForResult(Intent.createChooser(intent, Languages.getPluginChoosePicture()),
                requestCode);
    }

    public static void startGetVideoPicker(Activity activity, int requestCode) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");

        activity.startActivityForResult(Intent.createChooser(intent, Languages.getPluginChooseVideo()),
                requestCode);
    }

    /**
     * A missing storage permission throws before anything starts. The returned Uri is null when
     * the camera permission is missing or the file cannot be created. It can also be non-null
     * while only the gallery chooser was shown, because the file is created before checking that a
     * camera app resolves.
     */
    public static Uri startGetPickOrCapturePhotoChooser(Activity activity, int requestCode) throws SecurityException {

        if (!PermissionsUtils.isStoragePermissionGranted()) {
            throw new SecurityException("Storage Permission must be granted to use this method");
        }

        Uri imagePath = null;

        // Pick image from the gallery
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // EXTRA_LOCAL_ONLY asks the picker for content already on the device.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.setType("image/*");

        Intent capturePictureIntent = null;
        if (PermissionsUtils.isCameraPermissionGranted()) {
            try {
                File file = Utils.createImageFile();
                imagePath = Uri.fromFile(file);

                capturePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                capturePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
            } catch (IOException e) {
                GBLog.e(TAG, "error when creating tempFile for image");
                capturePictureIntent = null;
            }
        }
        Intent chooseInLibrary = null;
        // The camera intent is offered as an extra initial choice only when it was built and an
        // app can handle it; otherwise the chooser offers the gallery alone, under a different
        // localized title.
        if ((capturePictureIntent != null) && IntentUtils.canResolveIntent(activity, capturePictureIntent)) {
            chooseInLibrary = Intent.createChooser(intent,
                    Languages.getSelectOrTakePhoto());
            chooseInLibrary.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capturePictureIntent});
        } else {
            chooseInLibrary = Intent.createChooser(intent,
                    Languages.getChooseInLibrary());
        }

        activity.startActivityForResult(chooseInLibrary, requestCode);

        return imagePath;
    }

    /**
     * Both the storage and the camera permissions are required, or a SecurityException is thrown.
     * Here the output Uri comes from a MediaStore insert rather than a file, and any exception
     * while building it leaves no capture intent.
     */
    public static Uri startCapturePhotoFromFragment(Fragment fragment, int requestCode) throws SecurityException {

        if (!PermissionsUtils.isStoragePermissionGranted()) {
            throw new SecurityException("Storage Permission must be granted to use this method");
        }

        if (!PermissionsUtils.isCameraPermissionGranted()) {
            throw new SecurityException("Camera Permission must be granted to use this method");
        }

        Uri imagePath = null;
        Intent capturePictureIntent = null;
        try {
            imagePath = createImageUri(fragment.getActivity());
            capturePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capturePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
        } catch (Exception e) {
            GBLog.e(TAG, "error when creating tempFile for image");
            capturePictureIntent = null;
        }

        // Without a capture intent, or a camera app to take it, nothing is started.
        if ((capturePictureIntent != null) && canResolveIntent(fragment.getActivity(), capturePictureIntent)) {
            // Started from the fragment, so the result reaches the fragment's onActivityResult
            // with requestCode.
            fragment.startActivityForResult(capturePictureIntent, requestCode);
        }

        return imagePath;
    }

    /**
     * Same flow as the Activity version, including the permission checks and the returned file
     * Uri; only the resolve check and the start go through the fragment, so the result returns to
     * it.
     */
    public static Uri startGetPickOrCapturePhotoChooserFromFragment(Fragment fragment, int requestCode) throws SecurityException {

        if (!PermissionsUtils.isStoragePermissionGranted()) {
            throw new SecurityException("Storage Permission must be granted to use this method");
        }

        Uri imagePath = null;

        // Pick image from the gallery
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.setType("image/*");

        Intent capturePictureIntent = null;
        if (PermissionsUtils.isCameraPermissionGranted()) {
            try {
                File file = Utils.createImageFile();
                imagePath = Uri.fromFile(file);

                capturePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                capturePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
            } catch (IOException e) {
                GBLog.e(TAG, "error when creating tempFile for image");
                capturePictureIntent = null;
            }
        }

        Intent chooseInLibrary = null;
        if ((capturePictureIntent != null) && IntentUtils.canResolveIntent(fragment.getActivity(), capturePictureIntent)) {
            chooseInLibrary = Intent.createChooser(intent,
                    Languages.getSelectOrTakePhoto());
            chooseInLibrary.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capturePictureIntent});
        } else {
            chooseInLibrary = Intent.createChooser(intent,
                    Languages.getChooseInLibrary());
        }

        fragment.startActivityForResult(chooseInLibrary, requestCode);

        return imagePath;
    }

    /**
     * Inserts a new external image entry whose title and description are a timestamp in the
     * yyyyMMdd_HHmmss pattern, formatted in the default locale, and returns the content Uri that
     * insert gives back as the camera output target.
     */
    private static Uri createImageUri(Context context) {
        String photoId = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, photoId);
        values.put(MediaStore.Images.Media.DESCRIPTION, photoId);

        return context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The shared text is title + " : " + text, so the title "News" and the text "Read" give "News
     * : Read". The chooser starts without a resolve check, and url is used only for the stats
     * call.
     */
    public static void share(Activity activity, String title, String text, String sectionId, String url) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, title + " : " + text);

        activity.startActivity(Intent.createChooser(sendIntent, "Share with : "));

        // If empty, we're not tracking the stats
        if (sectionId.length() != 0) {
            StatsManager.getInstance().trackItemShared(sectionId, url, title);
        }
    }

    /**
     * Nothing happens once the weakly held activity has been collected. The browser then slides in
     * from the bottom, and exit animation 0 leaves the current screen without one.
     */
    public static void openInternalBrowser(String sectionId, String link, WeakReference<Activity> weakActivity) {
        if (weakActivity.get() != null) {
            Intent intent = new Intent(weakActivity.get(), CustomBrowserActivity.class);
            intent.putExtra("sectionId", sectionId);
            intent.putExtra("url", link);
            weakActivity.get().startActivity(intent);

            weakActivity.get().overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
        }
    }

    /**
     * An invalid number returns at once. targetPhoneNumber is parsed as the whole data Uri with no
     * scheme added, unlike dialNumber, which adds "tel:". The message goes in the "sms_body"
     * extra, and the chooser starts only when something resolves.
     */
    public static void sendSMS(Context context, String targetPhoneNumber, String message) {

        if (!Utils.isStringValid(targetPhoneNumber)) {
            return;
        }

        Intent sendIntent = new Intent(Intent.ACTION_VIEW);

        sendIntent.setData(Uri.parse(targetPhoneNumber));
        sendIntent.putExtra("sms_body", message);

        if (canResolveIntent(context, sendIntent)) {
            context.startActivity(Intent.createChooser(sendIntent, "Send via : "));
        }
    }
}
