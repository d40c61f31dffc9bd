package wrapper;

/** Holds a wrapped object. */
public final class CertificateWrapper {

    final Object value;

    CertificateWrapper(Object value) {
        this.value = value;
    }
}
