/*
 * Keeps a signature's byte array: the parent receives a 25-byte copy, padded or truncated, and
 * getCertificateBytes hands back the array as passed.
 */
package playservices.check;

import java.util.Arrays;

/** Certificate of a package's signature. */
final class SignatureCertificate extends CertificateHolder {

    private final byte[] bytes;

    SignatureCertificate(byte[] bytes) {
        super(Arrays.copyOf(bytes, 25));
        this.bytes = bytes;
    }

    @Override
    byte[] getCertificateBytes() {
        return bytes;
    }
}
