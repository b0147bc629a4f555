package com.obvizo.v2.core.common.utils;

import android.webkit.WebViewClient;

/**
 * The WebViewClient of the app's pages, which the screens extend to route their links.
 */
public class CustomWebViewClient extends WebViewClient {
}
