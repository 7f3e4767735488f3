package com;

/**
 * Addresses of the backend. baseUrl is the one setting: the environment dialog, the start and the
 * tests point it at a server. The other base addresses follow it: they read baseUrl each time they
 * are used, so they see its current value.
 */
public class AppConfig {

    /** Base URL of the backend (Retrofit needs the trailing slash). */
    public static String baseUrl = "http://127.0.0.1:8080/";

    /** Same address as baseUrl, for callers that read it under this name. */
    public static final CharSequence BASE_URL = new FollowsBaseUrl();

    /** Images are served by the backend itself, under baseUrl. */
    public static final CharSequence IMAGE_BASE_URL = new FollowsBaseUrl();

    public static final CharSequence imageBaseUrl = IMAGE_BASE_URL;

    /** Put in front of image paths loaded as transparent images (EPG). */
    public static final CharSequence imagePrefix = IMAGE_BASE_URL;

    /** Web login pages, relative to baseUrl. */
    public static final String loginPath = "sb/login/web";
    public static final String facebookLoginPath = "sb/login/facebook";

    /** Where the web login pages send the browser back to when done. */
    public static final String redirectUrlPrefix = "tvplay://login";

    /** Login calls made with the query of that redirect appended after "&". */
    public static final String loginRedirectPath = "sb/login/web/redirect?deviceType=STB";
    public static final String facebookRedirectPath = "sb/login/facebook/redirect?deviceType=STB";

    /**
     * Text that is always the current baseUrl: string concatenation and contains() read it at
     * the time of use.
     */
    private static final class FollowsBaseUrl implements CharSequence {
        @Override
        public int length() {
            return baseUrl.length();
        }

        @Override
        public char charAt(int index) {
            return baseUrl.charAt(index);
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return baseUrl.subSequence(start, end);
        }

        @Override
        public String toString() {
            return baseUrl;
        }
    }
}
