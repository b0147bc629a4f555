/*
 * Drives the app under Robolectric from its splash screen to the last screen it reaches, then
 * dumps that screen as text and as an image. start() launches SplashscreenActivity, polls the main
 * looper until it finishes, then builds each activity queued on the application in turn, with
 * settle() after each one. printTexts() walks the final view tree depth first. The
 * AppServerStandIn started first runs for the whole test and is stopped in the finally block
 * whatever fails.
 */
package com.obvizo.v2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvizo.stubs.server.AppServerStandIn;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: the server stand-in, then SplashscreenActivity and each activity it starts.
 * Prints the texts on the last screen and writes it to target/screen.png.
 * Run: mvn -q test -Dtest=AppStart [-Dsection=ID]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started before any activity so that the fetches made at start have a server to reach.
        AppServerStandIn server = AppServerStandIn.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(app, SplashscreenActivity.class);
            String section = System.getProperty("section");
            // A missing or empty property leaves the intent without data, as a start with no link;
            // -Dsection=30 gives the custom scheme followed by #!section=30.
            if (section != null && !section.isEmpty()) {
                intent.setData(Uri.parse(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=" + section));
            }
            Activity activity = Robolectric.buildActivity(SplashscreenActivity.class, intent).setup().get();
            // The start fetches the settings' images before it opens the first screen.
            for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
                // Each pass runs queued main-thread work and then sleeps 20 ms so that background
                // loads can post their results; 200 passes cap the wait at about 4 s.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // A newly built activity may itself start another, which a later pass picks up, so the
            // loop ends on the last screen reached; if nothing was started, activity stays the
            // splash screen.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("Started " + next.getComponent().getShortClassName());
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
                settle();
            }
            View screen = activity.getWindow().getDecorView();
            System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
            printTexts(screen);
            // Math.max keeps both sizes at least 1, because createBitmap rejects 0; a window never
            // laid out gives a 1×1 image.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote target/screen.png");
        } finally {
            server.stop();
        }
    }

    /** Lets the main looper and the background loads run for a while. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 50 ms, about one second for each screen, with no completion check,
        // unlike the splash loop.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree, so only visible text
        // is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            // Robolectric draws no page: its text stands in for it.
            String page = shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
            // Removes script and style elements with their bodies first (\1 matches the same
            // closing tag), then every other tag, then collapses whitespace: <p>Hi<b>there</b></p>
            // becomes "Hi there".
            page = page.replaceAll("(?s)<(script|style)[^>]*>.*?</\\1>", " ").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            System.out.println("  [page] " + page);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
