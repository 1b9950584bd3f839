package de.talnolor.android;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "de.talnolor.android.sbm";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "prod";
    public static final int VERSION_CODE = 1001030;
    public static final String VERSION_NAME = "7.9.0 (103)";
    public static final String BUILD_DEVELOP_INFO = "";
    public static final String BUILD_FLAVOR_NAME = "prod";
    public static final String BUILD_GIT_COMMIT = "d75e215c1916181784e5ef62f6e29e935df460d4";
    public static final String BUILD_JOB_VARIANT = "";
    public static final String BUILD_VERSION_LABEL = "München Navigator";
    public static final String BUILD_VERSION_LABEL_FULL = "München Navigator prod";
    public static final String BUILD_YEAR = "2025";
    public static final String TALNOLOR_INTERAPP_SCHEME = "muenchennavigator";
    public static final int TALNOLOR_VERSION_CODE = 1001030;
    public static final String TALNOLOR_VERSION_NAME = "7.9.0 (103)";
    public static final int UI_TEST_ITERATIONS = 1;
}
