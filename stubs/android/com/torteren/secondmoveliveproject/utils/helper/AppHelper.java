package com.torteren.secondmoveliveproject.utils.helper;

/**
 * Stand-in for the app's helper around the carrier one-click login SDK (com.mobile.auth, a sign-in
 * service that can't be had here). The login page calls it on every resume to prepare and refresh
 * the one-click login page; with no carrier SDK there is nothing to prefetch or refresh.
 */
public final class AppHelper {

    private AppHelper() {
    }

    public static void prepareLoginPage() {
    }

    public static void refreshLoginPage() {
    }
}
