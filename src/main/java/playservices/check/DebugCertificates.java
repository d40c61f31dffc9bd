/*
 * Keeps one certificate's byte array: the parent gets a 25-byte copy, padded with zeros or cut
 * short, and computeBytes returns the array exactly as passed.
 */
package playservices.check;

import java.util.Arrays;

/** Debug certificate of the whitelist. */
final class DebugCertificates extends CachedCertificateHolder {

    private final byte[] bytes;

    DebugCertificates(byte[] bytes) {
        super(Arrays.copyOf(bytes, 25));
        this.bytes = bytes;
    }

    @Override
    protected byte[] computeBytes() {
        return bytes;
    }
}
