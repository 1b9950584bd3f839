package de.cydenor.etmo.api;

/** The Motics library's build settings: a release build, so its debug messages stay off. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
