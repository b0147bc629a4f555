package com.obvizo.v2.core.common.activities;

/**
 * The app's main screen: the home section, or the section of its "sectionId" extra.
 */
public class HomeRootActivity extends RootActivity {
}
