package com.obvizo.v2.core.common.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils.NavigationAnimationType;
import com.obvizo.v2.data.Settings;

/**
 * A web page in the app: a WebView that loads the "url" extra, titled with the section of the
 * "sectionId" extra, and closes with the animation that the "navigationAnimation" extra names.
 * The page's scripts can open a video in the player through VideoHTML5.viewVideo(url).
 */
public class CustomBrowserActivity extends Activity {

    private NavigationAnimationType mNavigationAnimation;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing sectionId passes null to the lookup. The title is set only when a valid string
        // comes back.
        String title = Settings.getGbsettingsSectionsTitle(getIntent().getStringExtra("sectionId"));
        if (Utils.isStringValid(title)) {
            setTitle(title);
        }
        // The extra must hold a NavigationAnimationType. finish reads it, so it is never left
        // null.
        mNavigationAnimation = (NavigationAnimationType) getIntent().getSerializableExtra("navigationAnimation");
        if (mNavigationAnimation == null) {
            // Opened without a type, as openInternalBrowser does, the page came in from the bottom.
            mNavigationAnimation = NavigationAnimationType.VERTICAL;
        }

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links followed in the page stay in the app's WebView.
        webView.setWebViewClient(new WebViewClient());
        // Scripts of every page loaded in this WebView reach this object as VideoHTML5, including
        // pages reached through followed links.
        webView.addJavascriptInterface(new HTML5VideoInterface(this), "VideoHTML5");
        setContentView(webView);

        String url = getIntent().getStringExtra("url");
        // Without a valid url the WebView stays blank.
        if (Utils.isStringValid(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish, so the chosen closing animation takes the place of the
        // default one.
        NavigationAnimationUtils.overrideBackwardAnimation(this, mNavigationAnimation);
    }
}
