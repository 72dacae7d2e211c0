/*
 * Exposes a total length and feeds byte ranges into several digests.
 */
package app.core;

import java.io.IOException;
import java.security.MessageDigest;

public interface DigestSource {
    long getTotalLength();

    void updateDigests(MessageDigest[] ds, long pos, int length) throws IOException ;
}
