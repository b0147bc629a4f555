/*
 * Stand-in for the signed-in user of the app's sign-in service (see GBApiUserManager): its name
 * and mail, null while nobody is signed in.
 */
package com.obvizo.v2.core.users.data;

/**
 * The signed-in user.
 */
public class GBAppApiUser {

    private static GBAppApiUser sInstance;

    private String mDisplayName;
    private String mEmail;

    /**
     * Lazily made; synchronized so every caller gets the same instance.
     */
    public static synchronized GBAppApiUser instance() {
        if (sInstance == null) {
            sInstance = new GBAppApiUser();
        }
        return sInstance;
    }

    /**
     * Package-private, so only code in this package changes the user. The name and mail are always
     * set together.
     */
    void set(String displayName, String email) {
        mDisplayName = displayName;
        mEmail = email;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getEmail() {
        return mEmail;
    }
}
