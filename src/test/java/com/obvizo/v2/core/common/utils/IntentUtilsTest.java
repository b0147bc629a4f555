/*
 * Drives the IntentUtils helpers against Robolectric's package manager, where resolvable registers
 * fake handler activities so each test decides which intents resolve. Started intents are read
 * back from the activity's shadow queue or, for the photo chooser, from PickerActivity, which
 * keeps the intent instead of starting it. Each test checks both sides of a helper. First it
 * checks what happens while nothing handles the intent or a permission is missing: a false result,
 * a toast, an exception or no start. Then it checks the intent built once a handler exists,
 * including chooser wrapping and the encoding of the data URI.
 */
package com.obvizo.v2.core.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.data.stats.StatsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntentUtilsTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /** The helpers' callers hand them an activity. */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Keeps the intent that it is asked to start for a result, before the platform looks at it. */
    public static class PickerActivity extends Activity {
        /**
         * Package-private so the test can read it straight after the call; stays null until
         * startActivityForResult runs.
         */
        Intent mStarted;

        @Override
        public void startActivityForResult(Intent intent, int requestCode, android.os.Bundle options) {
            // Not calling super means nothing is really started and no resolution check runs, so
            // the chooser can be inspected as built.
            mStarted = intent;
        }
    }

    /** Installs an activity that takes the action (on the scheme's data, when given). */
    private void resolvable(String action, String scheme) {
        // The handler's class name is derived from the action's hash, so repeated calls for the
        // same action reuse one component, which addActivityIfNotPresent leaves in place, and just
        // add filters for further schemes.
        ComponentName handler = new ComponentName("org.example", "org.example.Handler" + action.hashCode());
        IntentFilter filter = new IntentFilter(action);
        // CATEGORY_DEFAULT lets implicit intents match the filter. CATEGORY_BROWSABLE lets the
        // intent that processIntentUri marks browsable still match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    private Intent nextStarted() {
        // Takes the oldest started intent off the shadow's queue and returns null when the queue
        // is empty, so each call consumes one start.
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void viewsOutsideLinksAndSkipsTheAppsOwnAndUnresolvableOnes() {
        // No handler has been registered yet, so the link cannot resolve and the helper reports
        // false.
        assertFalse(IntentUtils.doActionViewAndGetCanResolveIntent(mActivity, "https://example.org/page"));
        resolvable(Intent.ACTION_VIEW, "https");
        IntentUtils.doActionView(mActivity, "https://example.org/page");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/page", view.getDataString());

        // The app's own scheme resolves to its launcher, but is never sent out.
        assertFalse(IntentUtils.doActionViewAndGetCanResolveIntent(mActivity, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=30"));
        resolvable(Intent.ACTION_VIEW, "obvizo");
        // Even with a handler for the "obvizo" scheme, the helper reports false for that scheme.
        assertFalse(IntentUtils.doActionViewAndGetCanResolveIntent(mActivity, "obvizo://item/4"));
        // A null here shows that neither of the two app-scheme calls started anything.
        assertNull(nextStarted());

        // The intent URI below carries scheme=http, so a handler for http is what it needs to
        // resolve.
        resolvable(Intent.ACTION_VIEW, "http");
        // The URI names an explicit component in another package. The test expects
        // processIntentUri to drop that component and add CATEGORY_BROWSABLE, so the intent goes
        // to whatever handles browsable http links.
        IntentUtils.processIntentUri(mActivity, "intent://example.org/x#Intent;scheme=http;component=org.other/.Private;end");
        Intent browsable = nextStarted();
        assertNull(browsable.getComponent());
        assertTrue(browsable.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void dialsSendsMailAndSharesThroughTheIntentsThatResolve() {
        // With no dial handler, the test expects a toast and no started activity.
        IntentUtils.dialNumber(mActivity, "0123");
        assertNull(nextStarted());
        assertEquals("Dial impossible", ShadowToast.getTextOfLatestToast());
        resolvable(Intent.ACTION_DIAL, "tel");
        IntentUtils.dialNumber(mActivity, "0123");
        assertEquals("tel:0123", nextStarted().getDataString());

        // Without a mail app for ACTION_SEND, the mail goes out as a mailto: link.
        resolvable(Intent.ACTION_SENDTO, "mailto");
        // Subject and body are percent-encoded into the mailto URI: the space becomes %20 and "&"
        // becomes %26, so the body cannot start a new query parameter.
        IntentUtils.sendMail(mActivity, "Hi there", "a&b", "mailto:team@example.org");
        // The started intent is a chooser; the mail intent itself is carried in its EXTRA_INTENT.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:team@example.org?subject=Hi%20there&body=a%26b", mail.getDataString());

        // Tracking is started first so that the hit recorded by share can be read back from
        // getHits.
        StatsManager.getInstance().startTracking();
        IntentUtils.share(mActivity, "Title", "Text", "30", "http://localhost/a");
        Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text joins title and text with " : ", giving "Title : Text".
        assertEquals("Title : Text", shared.getStringExtra(Intent.EXTRA_TEXT));
        // The expected hit has the form share|sectionId|url|title, here with section "30".
        assertTrue(StatsManager.getInstance().getHits().contains("share|30|http://localhost/a|Title"));
    }

    @Test
    public void offersToPickOrTakeAPhotoOnlyWithTheStoragePermission() {
        PickerActivity activity = Robolectric.buildActivity(PickerActivity.class).setup().get();
        try {
            // Without WRITE_EXTERNAL_STORAGE the helper must throw SecurityException; fail only
            // runs if nothing was thrown.
            IntentUtils.startGetPickOrCapturePhotoChooser(activity, 7);
            fail("no storage permission");
        } catch (SecurityException expected) {
            // the caller asks for the permission first
        }

        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A camera handler with no data scheme, since ACTION_IMAGE_CAPTURE carries its target in
        // an extra rather than in data.
        resolvable(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // The returned Uri is where the camera is asked to write the photo.
        Uri photo = IntentUtils.startGetPickOrCapturePhotoChooser(activity, 7);
        Intent chooser = activity.mStarted;
        assertEquals("Select or take a photo", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The capture intent is the first of the chooser's initial intents; its EXTRA_OUTPUT must
        // be the Uri the helper returned.
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(photo, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertNotNull(photo);
    }

    @Test
    public void capturesAPhotoFromAFragmentOnlyThroughACameraApp() {
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // As on a device, an intent that no activity takes is refused.
        shadowOf(mApp).checkActivities(true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it has a host to start activities from when
        // the helper is called.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "capture").commitNow();
        IntentUtils.startCapturePhotoFromFragment(fragment, 7);
        // With no camera app registered, the start is refused and nothing reaches the host's
        // result queue.
        assertNull(shadowOf(host).getNextStartedActivityForResult());

        resolvable(MediaStore.ACTION_IMAGE_CAPTURE, null);
        Uri photo = IntentUtils.startCapturePhotoFromFragment(fragment, 7);
        Intent capture = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals(photo, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }
}
