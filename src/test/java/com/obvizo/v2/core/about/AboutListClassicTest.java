/*
 * Exercises the about screen of section 10 through HomeRootActivity: its navbar, the HTML loaded
 * into the article WebView, link routing, the navbar buttons and scroll behaviour, and a failed
 * player result. A new AppServerStandIn is started before and stopped after every test, so image
 * fetches have a server. open() builds the activity for section 10 with an optional origin
 * section. link() reads hrefs from the section's article content in Settings, so link assertions
 * follow the configuration instead of fixed URLs. One test edits the Settings JSON and restores it
 * in a finally block.
 */
package com.obvizo.v2.core.about;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.obvizo.chematierra.R;
import com.obvizo.stubs.server.AppServerStandIn;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivityTest;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutListClassicTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private AppServerStandIn mServer;

    @Before
    public void startServer() throws Exception {
        mServer = AppServerStandIn.start();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    private HomeRootActivity open(String originSectionId) {
        // Only the origin extra varies between tests; it decides whether the navbar gets a back
        // button.
        Intent intent = new Intent(mApp, HomeRootActivity.class).putExtra("sectionId", "10");
        if (originSectionId != null) {
            intent.putExtra(GBLinkContextBundle.ORIGIN_SECTION_ID, originSectionId);
        }
        return Robolectric.buildActivity(HomeRootActivity.class, intent).setup().get();
    }

    private static WebView webView(HomeRootActivity activity) {
        return (WebView) activity.findViewById(R.id.article_webview);
    }

    /** The link of the article whose href holds the text. */
    private static String link(String part) {
        // The part is quoted so that characters such as # or : match literally; link("mailto:")
        // returns the first href that contains mailto:. The assertion fails the test when no href
        // matches.
        Matcher m = Pattern.compile("href=\"([^\"]*" + Pattern.quote(part) + "[^\"]*)\"").matcher(Settings.getGbsettingsSectionsArticleContent("10"));
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void showsTheNavbarAndTheFormattedArticleAndFadesItsImagesIn() throws Exception {
        HomeRootActivity activity = open(null);
        assertEquals("About us", ((TextView) activity.findViewById(R.id.template_navbar_title)).getText().toString());
        assertEquals("Who we are", ((TextView) activity.findViewById(R.id.template_navbar_baseline)).getText().toString());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.template_navbar_buttons_left)).getChildCount());

        // The page is given as data with a base URL, so its HTML is read back from the shadow
        // instead of being fetched.
        String html = shadowOf(webView(activity)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>About Chematierra</h1>"));
        // Each image starts with an empty src; its cached file is filled in later by the fadeIn
        // call checked below.
        assertTrue(html.contains("<img max-width=\"100%\" height=auto id=\"about1\" src=\"\""));
        // No bracketed upper-case token such as [SOME_KEY] may be left after formatting; the html
        // itself is the failure message.
        assertFalse(html, html.matches("(?s).*\\[[A-Z_-]+\\].*"));
        assertTrue(html.contains("color:rgba(0,77,64,1.00); text-align:center;"));

        // The images come from the server and fade in as each is cached.
        for (int i = 0; i < 100 && !String.valueOf(shadowOf(webView(activity)).getLastLoadedUrl()).contains("about2"); i++) {
            // Polls up to 100 times at 50 ms, about 5 s, until the last loaded URL mentions
            // about2; String.valueOf turns a null URL into "null", so contains() never throws.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String cmd = shadowOf(webView(activity)).getLastLoadedUrl();
        assertTrue(cmd, cmd.startsWith("javascript:fadeIn('about2', 'file://" + mApp.getCacheDir().getAbsolutePath()));
    }

    @Test
    public void linksReachTheirTargets() {
        HomeRootActivity activity = open(null);
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // The section link is passed as an asset URL; the client must still start section 30 with
        // this section, 10, as its origin.
        client.shouldOverrideUrlLoading(webView, "file:///android_asset/" + link("#!section="));
        Intent section = shadowOf(mApp).getNextStartedActivity();
        assertEquals("30", section.getStringExtra("sectionId"));
        assertEquals("10", section.getStringExtra(GBLinkContextBundle.ORIGIN_SECTION_ID));

        // A link under /files/ opens in CustomBrowserActivity, with the whole URL passed unchanged
        // as the url extra.
        client.shouldOverrideUrlLoading(webView, link("/files/"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertTrue(browser.getComponent().getClassName().endsWith("CustomBrowserActivity"));
        assertEquals(link("/files/"), browser.getStringExtra("url"));

        // Any other link goes to the system.
        Intent mail = new Intent(Intent.ACTION_VIEW, Uri.parse(link("mailto:")));
        // Robolectric resolves no activity for a mailto view intent unless one is registered, so a
        // resolver is added first; filterEquals compares action, data and the other filter fields,
        // but not extras.
        installActivityFor(mail);
        client.shouldOverrideUrlLoading(webView, link("mailto:"));
        assertTrue(mail.filterEquals(shadowOf(activity).getNextStartedActivity()));
    }

    private void installActivityFor(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other";
        info.activityInfo.name = "Other";
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void actionButtonOpensItsLinkAndBackButtonClosesTheScreen() {
        // Opened with origin 30, so a back button exists; with open(null) the left button group is
        // empty, as the first test asserts.
        HomeRootActivity activity = open("30");
        activity.findViewById(R.id.template_navbar_action_button).performClick();
        Intent form = shadowOf(mApp).getNextStartedActivity();
        assertEquals("20", form.getStringExtra("sectionId"));

        ViewGroup left = (ViewGroup) activity.findViewById(R.id.template_navbar_buttons_left);
        // The first left button is the back button, and clicking it finishes the activity.
        left.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());

        // The form section has no back button image of its own: its back button shows the app's arrow.
        left = (ViewGroup) Robolectric.buildActivity(HomeRootActivity.class, form).setup().get().findViewById(R.id.template_navbar_buttons_left);
        assertNotNull(((ImageView) left.getChildAt(0).findViewById(R.id.navbar_button_icon)).getDrawable());
    }

    @Test
    public void aFailedPlayersResultReachesThePageWhichTellsTheUser() throws Exception {
        // Reaches the screen through the full splash start with a deep link to section 10, unlike
        // open().
        HomeRootActivity activity = SplashscreenActivityTest.launch(Uri.parse(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=10"));
        // The page starts the player through its activity, as AboutListClassic does.
        Intent player = YouTubeStandalonePlayer.createVideoIntent(activity, "", "abc123");
        activity.startActivityForResult(player, 101);
        shadowOf(activity).receiveResult(player, Activity.RESULT_CANCELED,
                new Intent().putExtra("initialization_result", "SERVICE_MISSING"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theNavbarHidesPastTheThresholdAndComesBackOnScrollingUp() {
        HomeRootActivity activity = open(null);
        CommonNavbar navbar = (CommonNavbar) ((ViewGroup) activity.findViewById(R.id.navbar_container)).getChildAt(0);
        // Scrolling to 5000 is past the hide threshold; one idle second lets the animation finish
        // with the navbar moved up by its full height.
        webView(activity).scrollTo(0, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-navbar.getNavBarHeight(), navbar.getTranslationY(), 0.5f);
        // Going back from 5000 to 4000 is a scroll up, which returns the navbar to translation 0;
        // the 0.5 tolerance absorbs float rounding.
        webView(activity).scrollTo(0, 4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, navbar.getTranslationY(), 0.5f);
    }

    @Test
    public void titleImageStandsInForTheTitleWhenTheTitleIsOff() throws Exception {
        // Settings.opt walks sections, 10, navbar, show and returns that JSONObject itself, so
        // put() changes what the activity reads.
        JSONObject show = (JSONObject) Settings.opt("sections", "10", "navbar", "show");
        show.put("title", false);
        try {
            HomeRootActivity activity = open(null);
            assertEquals(View.GONE, activity.findViewById(R.id.template_navbar_title).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.template_navbar_title_image).getVisibility());
        } finally {
            // Restored even when an assertion fails, so later tests see the title switched on
            // again.
            show.put("title", true);
        }
    }
}
