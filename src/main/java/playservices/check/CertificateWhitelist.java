/*
 * Holds the known certificates in order, release first and then debug; isGoogleSigned uses index 0
 * alone for release-only checks.
 */
package playservices.check;

final class CertificateWhitelist {

    static final CertificateHolder KNOWN_CERTIFICATES[] = {
            new ReleaseCertificates(CertificateHolder.getIso88591Bytes("")),
            new DebugCertificates(CertificateHolder.getIso88591Bytes(""))
    };

}
