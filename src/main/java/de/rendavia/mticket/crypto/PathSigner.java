/*
 * Hashes its input with SHA-256 over the UTF-8 bytes and returns the digest as lowercase hex.
 */
package de.rendavia.mticket.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs the path of a static backend URL: the hex SHA-256 of the signing input.
 */
public final class PathSigner {
    private PathSigner() {
    }

    public static String sign(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x writes each byte as two digits, negative bytes as their unsigned value (-1
                // gives "ff"). The 32-byte digest therefore always gives 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must offer SHA-256, so the checked exception is only wrapped as
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
