/*
 * A single callback pairing the logo's model with the file that now holds it.
 */
package de.rendavia.mticket;

import de.rendavia.mticket.model.logo.LogoFile;

import java.io.File;

/**
 * Is told when a logo that the app keeps as a file has been downloaded again.
 */
public interface LogoCacheListener {
    void onLogoFileChanged(LogoFile logoFile, File file);
}
