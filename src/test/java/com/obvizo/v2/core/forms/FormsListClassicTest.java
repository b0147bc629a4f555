/*
 * Exercises the form of section "20" end to end. open launches the app through the deep-link
 * scheme. The helpers then find fields among the form container's children by id and type into
 * their inputs, and submit taps the container's last child and answers the confirmation dialog.
 * Sends go to the local server started before each test, and its recorded posts for section "20"
 * show the JSON form part and the uploaded files. Because the result toast can arrive after the
 * tap, awaitToast sleeps and idles the main looper until the toast appears. Tests that edit the
 * shared settings JSON or sign a user in undo this afterwards.
 */
package com.obvizo.v2.core.forms;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obvizo.chematierra.R;
import com.obvizo.stubs.server.AppServerStandIn;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivityTest;
import com.obvizo.v2.core.forms.fields.GBFieldBasic;
import com.obvizo.v2.core.forms.fields.GBFieldCommon;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The form section (settings.json's section "20"), used as a user would. */
@RunWith(RobolectricTestRunner.class)
public class FormsListClassicTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Set to null by a test that stops the server itself, so stopServer does not stop it twice.
     */
    private AppServerStandIn mServer;
    private HomeRootActivity mActivity;
    /**
     * The container whose children are the form fields followed, as its last child, by the button
     * that submit taps.
     */
    private ViewGroup mForm;

    @Before
    public void startServer() throws Exception {
        // A fresh server for each test, so getPosts("20") only holds what that test sent.
        mServer = AppServerStandIn.start();
    }

    @After
    public void stopServer() {
        if (mServer != null) {
            mServer.stop();
        }
        // Logging out after every test keeps a signed-in user from prefilling the name and mail of
        // the next test's form.
        GBApiUserManager.instance().logOut();
    }

    /** Starts the app on the form section, as the start command does. */
    private void open() throws Exception {
        // Goes through SplashscreenActivityTest.launch with a "#!section=20" link, so the form is
        // reached the way the app routes deep links.
        mActivity = SplashscreenActivityTest.launch(Uri.parse(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=20"));
        mForm = mActivity.findViewById(R.id.form_container);
    }

    /**
     * Non-field children of the container, such as the submit button, are skipped; the list keeps
     * the container's order.
     */
    private List<GBFieldCommon> fields() {
        List<GBFieldCommon> fields = new ArrayList<>();
        for (int i = 0; i < mForm.getChildCount(); i++) {
            if (mForm.getChildAt(i) instanceof GBFieldCommon) {
                fields.add((GBFieldCommon) mForm.getChildAt(i));
            }
        }
        return fields;
    }

    private GBFieldCommon field(String id) {
        for (GBFieldCommon field : fields()) {
            if (field.getFieldId().equals(id)) {
                return field;
            }
        }
        // An unknown id fails the test with the id as the message, instead of returning null.
        throw new AssertionError(id);
    }

    private EditText input(String id) {
        // The test takes the field's second child as its EditText; a field laid out differently
        // would throw ClassCastException here.
        return (EditText) field(id).getChildAt(1);
    }

    private void fill(String name, String mail, String message) {
        input("name").setText(name);
        input("mail").setText(mail);
        input("message").setText(message);
    }

    /** Taps Send; the confirmation's answer, when given, taps Yes (true) or No (false). */
    private void submit(Boolean confirm) {
        // The wrong field's animation is checked before the next frame ends it.
        mForm.getChildAt(mForm.getChildCount() - 1).performClick();
        // Null when no dialog was shown, which is what a refused form gives.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (confirm == null) {
            assertNull(dialog);
            return;
        }
        assertEquals("Send this message?", shadowOf(dialog).getMessage().toString());
        // Yes and No are the dialog's positive and negative buttons.
        dialog.getButton(confirm ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs work that the dialog's click posted to the main looper, so the send has begun when
        // submit returns.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String awaitToast() throws InterruptedException {
        // Polls at most 100 times at 50 ms, about 5 s in all, idling the main looper each time so
        // a toast posted from another thread gets shown.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        // After the timeout this returns whatever the latest toast is, null if none, and the
        // caller's assertEquals reports the failure.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsTheTitleTheIntroAndTheFieldsInOrder() throws Exception {
        open();
        assertEquals("Write to us", ((TextView) mActivity.findViewById(R.id.form_title)).getText().toString());
        WebView intro = mActivity.findViewById(R.id.form_webview);
        // The intro HTML is read from the last loadDataWithBaseURL call on the WebView.
        String html = shadowOf(intro).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<div class=\"content\"><p>Tell us what you think"));
        // Neither template placeholder may survive, so the intro text and font must both have been
        // filled in.
        assertFalse(html.contains("[CONTENT]") || html.contains("[TEXTFONT]"));
        List<String> ids = new ArrayList<>();
        for (GBFieldCommon field : fields()) {
            ids.add(field.getFieldId() + ":" + field.getFormsFieldType());
        }
        // Fields appear in settings order, each as id:type, with the section break and the photo
        // field counted as fields.
        assertEquals("[name:NAME, mail:MAIL, message:TEXTAREA, break:SECTIONBREAK, photo:FILES]", ids.toString());
        // With no signed-in user, the name starts empty.
        assertEquals("", input("name").getText().toString());
    }

    @Test
    public void anEmptyRequiredFieldStopsTheSendAndIsPointedOut() throws Exception {
        open();
        // A message of spaces only must count as empty, so the value is judged after trimming.
        fill("Ann", "ann@example.org", "  ");
        submit(null);
        // Only the field that failed gets an animation; a field that passed, like name, has none.
        assertNotNull(field("message").getAnimation());
        assertNull(field("name").getAnimation());
        // Refusing the form before the dialog means nothing reaches the server.
        assertTrue(mServer.getPosts("20").isEmpty());
    }

    @Test
    public void aWrongMailIsRefused() throws Exception {
        open();
        fill("Ann", "ann@example", "Hello");
        submit(null);
        assertNotNull(field("mail").getAnimation());
        assertNull(field("message").getAnimation());
        for (String wrong : new String[]{"ann", "ann@", "@example.org", "ann example.org"}) {
            input("mail").setText(wrong);
            assertFalse(wrong, field("mail").isFieldReadyToBeSent());
        }
        input("mail").setText(" ann.b@example.org ");
        assertTrue(field("mail").isFieldReadyToBeSent());
    }

    @Test
    public void aFilledFormIsConfirmedSentWithItsPhotoAndCleared() throws Exception {
        open();
        // The picker needs these permissions; without WRITE_EXTERNAL_STORAGE the chooser helper
        // throws SecurityException.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File photo = new File(mApp.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Tapping the photo field's second child starts the picker for a result on the activity.
        field("photo").getChildAt(1).performClick();
        ShadowActivity activity = shadowOf(mActivity);
        Intent picker = activity.getNextStartedActivityForResult().intent;
        // Delivers the picked file's Uri back as if the user had chosen it, so the field holds the
        // photo before the send.
        activity.receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Quotes and a newline in the values check that they survive JSON escaping unchanged.
        fill("Ann \"A\"", "ann@example.org", "Hello,\nthere");

        // Answering No must leave the server without any post; only the later Yes sends.
        submit(false);
        assertTrue(mServer.getPosts("20").isEmpty());
        submit(true);

        assertEquals("Thank you, your message was sent.", awaitToast());
        JSONObject post = mServer.getPosts("20").get(0);
        String body = post.getJSONObject("parts").getString("form");
        JSONObject form = new JSONObject(body);
        // Exactly three keys: the section break and the photo field add nothing to the form part.
        assertEquals(3, form.length());
        assertEquals("Ann \"A\"", form.getString("name"));
        assertEquals("ann@example.org", form.getString("mail"));
        assertEquals("Hello,\nthere", form.getString("message"));
        // The keys must appear in the body in field order, name before mail before message.
        assertTrue(body.indexOf("\"name\"") < body.indexOf("\"mail\"") && body.indexOf("\"mail\"") < body.indexOf("\"message\""));
        JSONObject file = post.getJSONObject("files").getJSONObject("photo");
        assertEquals("picked.png", file.getString("filename"));
        // The uploaded size must equal the picked file's length, so the whole file was sent.
        assertEquals(photo.length(), file.getLong("size"));

        for (GBFieldCommon field : fields()) {
            // After a send, the data of every field except GBFieldBasic ones must be null,
            // including the photo.
            assertNull(field.getFieldId(), field instanceof GBFieldBasic ? null : field.getFieldData());
        }
        assertEquals("", input("name").getText().toString());
        // After the thanks, the app starts HomeRootActivity on section "1".
        Intent ending = shadowOf(mApp).getNextStartedActivity();
        assertEquals(HomeRootActivity.class.getName(), ending.getComponent().getClassName());
        assertEquals("1", ending.getStringExtra("sectionId"));
    }

    @Test
    public void aPhotoTakenWithTheCameraIsSent() throws Exception {
        open();
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Main");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(camera);
        // The camera only takes ACTION_IMAGE_CAPTURE with the default category, so the picker
        // offers a chooser whose first initial intent is the capture.
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(camera, filter);
        field("photo").getChildAt(1).performClick();
        ShadowActivity activity = shadowOf(mActivity);
        Intent chooser = activity.getNextStartedActivityForResult().intent;
        assertEquals("Select or take a photo", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // The photo is written to the path given in the capture intent's EXTRA_OUTPUT, where the
        // app reads it after the result.
        File photo = new File(capture.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A null result intent is what a camera returns when it wrote to EXTRA_OUTPUT; the app
        // must then use that file.
        activity.receiveResult(chooser, android.app.Activity.RESULT_OK, null);
        fill("Ann", "ann@example.org", "Hello");
        submit(true);
        assertEquals("Thank you, your message was sent.", awaitToast());
        JSONObject post = mServer.getPosts("20").get(0);
        assertEquals("Ann", new JSONObject(post.getJSONObject("parts").getString("form")).getString("name"));
        assertEquals(photo.length(), post.getJSONObject("files").getJSONObject("photo").getLong("size"));
    }

    /** A media store that finds no row of the video that the user picked. */
    public static class NoVideoRows extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns a cursor with the asked columns but no rows, so looking up the picked video
         * finds nothing.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return new MatrixCursor(projection); }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aPickedVideoThatTheMediaStoreHasNoRowOfIsNotTaken() throws Exception {
        // Settings.opt returns the live field object, so this switch to video lasts until the
        // finally block restores "photo".
        JSONObject file = (JSONObject) Settings.opt("sections", "20", "fields", "photo");
        file.put("filetype", "video");
        try {
            open();
            shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            Robolectric.setupContentProvider(NoVideoRows.class, "org.example.videos");
            field("photo").getChildAt(1).performClick();
            ShadowActivity activity = shadowOf(mActivity);
            Intent picker = activity.getNextStartedActivityForResult().intent;
            // For videos the picker is a plain ACTION_PICK rather than the photo chooser.
            assertEquals(Intent.ACTION_PICK, picker.getAction());
            activity.receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse("content://org.example.videos/7")));
            // With no row for the video, the app shows an error toast and the field keeps no data.
            assertEquals("Something wrong happened", ShadowToast.getTextOfLatestToast());
            assertNull(field("photo").getFieldData());
        } finally {
            file.put("filetype", "photo");
        }
    }

    @Test
    public void withTheServerDownTheErrorMessageShows() throws Exception {
        mServer.stop();
        // Clearing mServer makes stopServer skip the server that is already stopped.
        mServer = null;
        open();
        fill("Ann", "ann@example.org", "Hello");
        submit(true);
        assertEquals("Your message could not be sent; please try again.", awaitToast());
        // A failed send keeps what the user typed instead of clearing the form.
        assertEquals("Ann", input("name").getText().toString());
    }

    @Test
    public void aSignedInUsersNameAndMailAreFilledInAndNoPhotoSendsNoFile() throws Exception {
        // Signing in before open lets the form prefill name and mail from the user.
        GBApiUserManager.instance().logIn("Bea Stone", "bea@example.org");
        open();
        assertEquals("Bea Stone", input("name").getText().toString());
        assertEquals("bea@example.org", input("mail").getText().toString());
        assertEquals("", input("message").getText().toString());
        input("message").setText("Hi");
        submit(true);
        assertEquals("Thank you, your message was sent.", awaitToast());
        JSONObject post = mServer.getPosts("20").get(0);
        assertEquals("Bea Stone", new JSONObject(post.getJSONObject("parts").getString("form")).getString("name"));
        // Without a picked photo the post carries no files at all, not an empty entry.
        assertEquals(0, post.getJSONObject("files").length());
    }

    @Test
    public void theIntroLinksStartWhatTheyName() throws Exception {
        open();
        ComponentName handler = new ComponentName("org.example.handler", "org.example.handler.Main");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // One handler takes VIEW and DIAL for the tel, sms and https schemes, so every intent
        // below can resolve.
        filter.addAction(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        filter.addDataScheme("sms");
        filter.addDataScheme("https");
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(handler, filter);
        WebView intro = mActivity.findViewById(R.id.form_webview);

        // The client returns true, keeping the WebView from loading tel: itself, and starts
        // ACTION_DIAL with the same number.
        assertTrue(shadowOf(intro).getWebViewClient().shouldOverrideUrlLoading(intro, "tel:+33100000000"));
        Intent dial = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+33100000000", dial.getDataString());

        shadowOf(intro).getWebViewClient().shouldOverrideUrlLoading(intro, "mailto:contact@example.org");
        Intent mail = shadowOf(mApp).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // A bare mailto link still gets empty subject and body parameters in the URI.
        assertEquals("mailto:contact@example.org?subject=&body=", mail.getDataString());

        shadowOf(intro).getWebViewClient().shouldOverrideUrlLoading(intro, "sms:+33600000000?body=Hello%20you");
        idle();
        // An sms link first asks for confirmation in a dialog showing the number; the message is
        // only sent after Yes.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("+33600000000", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent sms = shadowOf(mApp).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("sms:+33600000000", sms.getDataString());
        // The link's body parameter is decoded, "%20" giving a space, and passed in the "sms_body"
        // extra.
        assertEquals("Hello you", sms.getStringExtra("sms_body"));

        shadowOf(intro).getWebViewClient().shouldOverrideUrlLoading(intro, "obvizo://openExternal?url=https%3A%2F%2Fexample.org%2Fa%3Fb%3Dc");
        assertEquals("https://example.org/a?b=c", shadowOf(mApp).getNextStartedActivity().getDataString());

        shadowOf(intro).getWebViewClient().shouldOverrideUrlLoading(intro, "file:///android_asset/#!section=30");
        // An asset link with "#!section=30" opens that section in the app, passed as the
        // "sectionId" extra.
        assertEquals("30", shadowOf(mApp).getNextStartedActivity().getStringExtra("sectionId"));
    }
}
