package com.example.music_fr;

/**
 * Automatic build config class.
 * This class holds build config values: application ID, build type and debug flag.
 */
final public class BuildConfig {

    /**
     * This variable tells whether this build is using debugging mode or not.
     */
    public final static boolean DEBUG = false;
    /**
     * Unique id of this application.
     */
    public final static String APPLICATION_ID = "com.velleno.colordancinghop";
    /**
     * Build type of this build.
     */
    public final static String BUILD_TYPE = "release";
}
