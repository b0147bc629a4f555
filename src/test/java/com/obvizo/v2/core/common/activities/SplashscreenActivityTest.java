package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.net.Uri;

import com.obvizo.v2.CommonConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenActivityTest {

    private static HomeRootActivity launch(Uri link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashscreenActivity.class).setData(link);
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeRootActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeRootActivity.class, next).setup().get();
    }

    @Test
    public void opensTheHomeSectionOrTheSectionOfItsLink() {
        assertEquals("1", launch(null).mSectionId);
        assertEquals("30", launch(Uri.parse(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=30")).mSectionId);
    }
}
