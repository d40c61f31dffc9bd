package common;

/** Base of the certificate holders. */
public abstract class CertificateBase implements CertificateSource {
}
