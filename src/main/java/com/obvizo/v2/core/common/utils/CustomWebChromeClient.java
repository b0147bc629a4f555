package com.obvizo.v2.core.common.utils;

import android.webkit.WebChromeClient;

/**
 * The WebChromeClient of the app's pages.
 */
public class CustomWebChromeClient extends WebChromeClient {
}
