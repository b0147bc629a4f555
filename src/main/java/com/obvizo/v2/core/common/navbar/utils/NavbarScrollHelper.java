/*
 * Follows an ObservableWebView's vertical scroll and slides a CommonNavbar up by its full height,
 * or back to 0. The Builder collects the navbar, webview and threshold, and build registers the
 * helper with the webview. The only state is mLastT, the previous offset.
 */
package com.obvizo.v2.core.common.navbar.utils;

import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.views.ObservableWebView;

/**
 * Hides the navbar while the page under it scrolls down past the threshold, and shows it again
 * when the page scrolls up.
 */
public class NavbarScrollHelper implements ObservableWebView.OnScrollChangedCallback {

    private final CommonNavbar mNavbar;
    private final int mAnimThreshold;
    private int mLastT;

    private NavbarScrollHelper(CommonNavbar navbar, int animThreshold) {
        mNavbar = navbar;
        mAnimThreshold = animThreshold;
    }

    @Override
    public void onScroll(int l, int t) {
        mNavbar.notifyScrollChanged(l, t, mLastT);
        // Hides only when past the threshold and moving down; e.g. with threshold 100, last 150
        // and t 180 it hides. When t equals the last offset above the threshold, neither branch
        // runs.
        if (t > mAnimThreshold && t > mLastT) {
            mNavbar.animate().translationY(-mNavbar.getNavBarHeight());
        } else if (t < mLastT || t <= mAnimThreshold) {
            mNavbar.animate().translationY(0);
        }
        // Stored last, so the notify call and both comparisons see the previous offset.
        mLastT = t;
    }

    public static class Builder {

        private final CommonNavbar mNavbar;
        private ObservableWebView mWebView;
        private int mAnimThreshold;

        public Builder(CommonNavbar navbar) {
            mNavbar = navbar;
        }

        public Builder setWebview(ObservableWebView webView) {
            mWebView = webView;
            return this;
        }

        /** In pixels of scroll. */
        public Builder setAnimThreshold(int animThreshold) {
            mAnimThreshold = animThreshold;
            return this;
        }

        /** Starts following the webview's scroll. */
        public NavbarScrollHelper build() {
            NavbarScrollHelper helper = new NavbarScrollHelper(mNavbar, mAnimThreshold);
            // setWebview must be called before build, or mWebView is still null here.
            mWebView.addOnScrollChangedCallback(helper);
            return helper;
        }
    }
}
