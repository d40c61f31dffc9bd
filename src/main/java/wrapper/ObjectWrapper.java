package wrapper;

/** Wraps an object and unwraps it again. */
public final class ObjectWrapper {

    private ObjectWrapper() {
    }

    public static CertificateWrapper wrap(Object object) {
        return new CertificateWrapper(object);
    }

    public static Object unwrap(CertificateWrapper wrapper) {
        return wrapper.value;
    }
}
