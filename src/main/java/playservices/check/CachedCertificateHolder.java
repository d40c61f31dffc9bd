package playservices.check;

import java.lang.ref.WeakReference;

/**
 * Subclass CertificateHolder in order to implement a lazily computed weakly referenced cache of a
 * value.
 */
abstract class CachedCertificateHolder extends CertificateHolder {

    // ========== Private Static Fields: ========== //
    private static final WeakReference<byte[]> emptyRef = new WeakReference<byte[]>(null);

    // ========== Private Fields: ========== //
    private WeakReference<byte[]> cachedBytes = emptyRef;

    // ========== Constructors: ========== //
    CachedCertificateHolder(byte[] certificateList) {
        super(certificateList);
    }

    protected abstract byte[] computeBytes();

    @Override
    final byte[] getCertificateBytes() {
        synchronized (this) {
            byte[] bytes = cachedBytes.get();
            if (bytes == null) {
                bytes = computeBytes();
                cachedBytes = new WeakReference<byte[]>(bytes);
            }
            return bytes;
        }
    }
}
