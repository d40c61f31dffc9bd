/*
 * Keeps one certificate's byte array: the parent is given the first 25 bytes, zero-padded if
 * shorter, while computeBytes returns the original array.
 */
package playservices.check;

import java.util.Arrays;

/** Release certificate of the whitelist. */
final class ReleaseCertificates extends CachedCertificateHolder {

    private final byte[] bytes;

    ReleaseCertificates(byte[] bytes) {
        super(Arrays.copyOf(bytes, 25));
        this.bytes = bytes;
    }

    @Override
    protected byte[] computeBytes() {
        return bytes;
    }
}
