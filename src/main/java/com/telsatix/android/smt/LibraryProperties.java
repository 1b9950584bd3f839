package com.telsatix.android.smt;

/**
 * This class holds important version information from the Library.
 */
public class LibraryProperties {

    /* Smt Library Version, and TAK Library Version */
    public String mLibraryVersion;
    public String mTakLibraryVersion;

    /**
     * Class Constructor.
     *
     * @param libraryVersion    Library Version string.
     * @param takLibraryVersion TAK Library Version string.
     */
    public LibraryProperties(String libraryVersion, String takLibraryVersion) {

        // Both strings are stored as given, without checks; SmtController passes a fixed library
        // version and the version reported by native code.
        mLibraryVersion = libraryVersion;
        mTakLibraryVersion = takLibraryVersion;
    }

    /**
     * Gets the Library Version string.
     *
     * @return String value containing library version.
     */
    public String getLibraryVersion() {
        return mLibraryVersion;
    }

    /**
     * Gets the TAK Version string.
     *
     * @return String value containing TAK version.
     */
    public String getTakVersion() {
        return mTakLibraryVersion;
    }

}
