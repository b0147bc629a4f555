package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.data.links.GBLinksManager;

/**
 * The launcher: opens the home screen, or the app's own link that it was started with, and
 * finishes.
 */
public class SplashscreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String link = getIntent().getDataString();
        if (link == null || !link.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)
                || !GBLinksManager.instance().processInternalLink(link, null)) {
            startActivity(new Intent(this, HomeRootActivity.class));
        }
        finish();
    }
}
