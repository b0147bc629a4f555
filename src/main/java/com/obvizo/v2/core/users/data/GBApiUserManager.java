/*
 * Stand-in for the app's sign-in service, which the project does not rebuild: it keeps the user
 * that logIn names until logOut, and asks no server. Nobody is signed in at the start.
 */
package com.obvizo.v2.core.users.data;

/**
 * The app's sign-in state.
 */
public class GBApiUserManager {

    private static GBApiUserManager sInstance;

    /**
     * synchronized so that two threads calling this first cannot make two instances.
     */
    public static synchronized GBApiUserManager instance() {
        if (sInstance == null) {
            sInstance = new GBApiUserManager();
        }
        return sInstance;
    }

    /** True while a user is signed in. */
    public boolean isLoggedIn() {
        // Only the mail marks a sign-in: a user set with a null email counts as signed out.
        return GBAppApiUser.instance().getEmail() != null;
    }

    /** Signs in the user of that name and mail. */
    public void logIn(String displayName, String email) {
        GBAppApiUser.instance().set(displayName, email);
    }

    public void logOut() {
        // Clears the name and the mail together, so isLoggedIn is false afterwards.
        GBAppApiUser.instance().set(null, null);
    }
}
