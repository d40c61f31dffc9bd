package playservices.check;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Log;

import javax.annotation.CheckReturnValue;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Checks package signatures against known certificates.
 */
@CheckReturnValue
public class GoogleSignatureVerifier {
    // ========== Private Fields: ========== //
    private final Context appContext;
    // ========== Private Static Fields: ========== //
    private static GoogleSignatureVerifier instance;

    // ========== Constructors: ========== //
    private GoogleSignatureVerifier(Context context) {
        appContext = context.getApplicationContext();
    }

    // ========== Public Static Methods: ========== //
    public static GoogleSignatureVerifier getInstance(Context context) {
        Preconditions.checkNotNull(context);
        synchronized (GoogleSignatureVerifier.class) {
            if (instance == null) {
                GoogleCertificates.init(context);
                instance = new GoogleSignatureVerifier(context);
            }
        }
        return instance;
    }

    // ========== Private Methods: ========== //

    /**
     * Returns the first of the {@code knownCerts} that equals the only signature of the
     * {@code packageInfo}. Returns {@code null} if the package has no or several signatures,
     * or if no match is found.
     */
    private static CertificateHolder findMatchingCertificate(PackageInfo info, CertificateHolder... knownCerts) {
        Signature[] signatures = info.signatures;
        if (signatures == null) {
            return null;
        }
        if (signatures.length != 1) {
            Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
            return null;
        }
        SignatureCertificate signatureCertificate = new SignatureCertificate(info.signatures[0].toByteArray());
        for (int i = 0; i < knownCerts.length; i++) {
            if (knownCerts[i].equals(signatureCertificate)) {
                return knownCerts[i];
            }
        }
        return null;
    }

    public static boolean isGoogleSigned(PackageInfo info, boolean atLeastOneTest) {
        if (info == null || info.signatures == null) {
            return false;
        }
        CertificateHolder cert =
                atLeastOneTest
                        ? findMatchingCertificate(info, CertificateWhitelist.KNOWN_CERTIFICATES)
                        : findMatchingCertificate(info, CertificateWhitelist.KNOWN_CERTIFICATES[0]);
        return cert != null;
    }
}
