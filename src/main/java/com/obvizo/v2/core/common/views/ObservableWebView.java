/*
 * A WebView that passes every scroll change on to its registered callbacks.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * A WebView that tells its callbacks when it scrolls.
 */
public class ObservableWebView extends WebView {

    /** Told of the new scroll position. */
    public interface OnScrollChangedCallback {
        void onScroll(int l, int t);
    }

    /**
     * Callbacks are kept in order of registration; one added twice is told twice.
     */
    private final List<OnScrollChangedCallback> mCallbacks = new ArrayList<>();

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // After the WebView's own handling, each callback gets the new horizontal and vertical
        // scroll offsets; the old ones are not passed on.
        for (OnScrollChangedCallback callback : mCallbacks) {
            callback.onScroll(l, t);
        }
    }
}
