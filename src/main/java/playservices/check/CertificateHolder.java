/*
 * Base for certificates held as 25 bytes. The constructor checks the length and caches the array
 * hash, and subclasses supply the bytes through getCertificateBytes. Equality with a
 * CertificateSource first compares hash codes, then unwraps the other side's byte array and
 * compares contents, so bytes are fetched only when the hashes match. getWrapper and getHashCode
 * expose these same bytes and hash in CertificateSource form.
 */
package playservices.check;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import common.CertificateBase;
import common.CertificateSource;

/**
 * Certificate of 25 bytes, compared by hash code and then by its bytes.
 */
abstract class CertificateHolder extends CertificateBase {

    // ========== Private Fields: ========== //
    private int cachedHash;

    // ========== Constructors: ========== //
    protected CertificateHolder(byte[] certificateList) {
        // Any length other than 25 fails with IllegalArgumentException. The hash is computed from
        // the argument, and the array itself is not stored here.
        Preconditions.checkArgument(certificateList.length == 25);
        cachedHash = Arrays.hashCode(certificateList);
    }

    /**
     * ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so n such chars give n bytes.
     * Every Java runtime must support this charset, so the checked exception is rethrown as an
     * AssertionError.
     */
    protected static byte[] getIso88591Bytes(String string) {
        try {
            return string.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException impossible) {
            throw new AssertionError(impossible);
        }
    }

    // ========== Public Methods: ========== //
    @Override
    public boolean equals(Object object) {
        if (object != null && object instanceof CertificateSource) {
            try {
                CertificateSource certificateSource = (CertificateSource) object;
                // Different hash codes imply different bytes, so the method returns early without
                // unwrapping the other side.
                if (certificateSource.getHashCode() != hashCode()) {
                    return false;
                }
                IObjectWrapper wrapper = certificateSource.getWrapper();
                if (wrapper == null) {
                    return false;
                }
                // The wrapper must hold a byte array; Arrays.equals then compares the lengths and
                // each byte in turn.
                byte[] certificateBytes = (byte[]) ObjectWrapper.unwrap(wrapper);
                return Arrays.equals(getCertificateBytes(), certificateBytes);
            } catch (RemoteException suppressed) {
                // A failed remote call is logged and treated as not equal instead of being
                // propagated.
                Log.e("GoogleCertificates", "Failed to get Google certificates from remote", suppressed);
                return false;
            }
        }
        return false;
    }

    abstract byte[] getCertificateBytes();

    @Override
    public final int getHashCode() {
        return hashCode();
    }

    /**
     * The hash is fixed at construction, so getCertificateBytes must return the same contents as
     * the constructor argument for hashing and equality to agree.
     */
    @Override
    public int hashCode() {
        return cachedHash;
    }

    @Override
    public final IObjectWrapper getWrapper() {
        // The bytes are fetched at each call, so every call builds a new wrapper.
        return ObjectWrapper.wrap(getCertificateBytes());
    }
}
