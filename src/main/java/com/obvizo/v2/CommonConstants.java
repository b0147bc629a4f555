package com.obvizo.v2;

/**
 * Constants shared across the app.
 */
public class CommonConstants {

    /** Scheme of the app's own links, e.g. "chematierra://#!section=ID&item=ID". */
    public static final String DEEP_LINKING_CUSTOM_SCHEME = "chematierra://";
}
