package playservices.check;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesAvailabilityTest {
    private static final String GMS = "com.google.android.gms";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final PlayServicesAvailability psa = PlayServicesAvailability.getInstance();

    private PackageInfo info(String pkg, int version, boolean enabled, int signatures) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = version;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.enabled = enabled;
        pi.signatures = new Signature[signatures];
        for (int i = 0; i < signatures; i++) pi.signatures[i] = new Signature(new byte[] {48, (byte) i, 5, 7, 9});
        shadowOf(ctx.getPackageManager()).installPackage(pi);
        return pi;
    }

    private Exception ensure() {
        try {
            psa.ensureAvailable(ctx, PlayServicesAvailability.sdkVersion);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    // Job 17: status codes for missing, outdated, disabled and foreign-signed Play services
    @Test
    public void statusCodes() {
        assertEquals(1, psa.getAvailabilityCode(ctx));
        info(GMS, PlayServicesAvailability.sdkVersion - 1, true, 1);
        assertEquals(2, psa.getAvailabilityCode(ctx));
        assertEquals(9, psa.resolveErrorCode(ctx, 5));
        info(GMS, PlayServicesAvailability.sdkVersion + 1, false, 1);
        assertEquals(18, psa.resolveErrorCode(ctx, PlayServicesAvailability.sdkVersion));
        assertEquals(18, psa.getAvailabilityCode(ctx));
        info(GMS, PlayServicesAvailability.sdkVersion + 1, true, 1);
        assertEquals(9, psa.getAvailabilityCode(ctx));
    }

    // Job 17: ensureAvailable's exceptions and the resolution intents (store listing, fallback, store page, none)
    @Test
    public void exceptionsAndIntents() {
        assertTrue(ensure() instanceof RepairableException);
        // Without the store app: the plain fallback; with it: the store app's listing.
        Intent fallback = psa.getErrorResolutionIntent(ctx, 1, "c");
        assertEquals("market://details?id=" + GMS, fallback.getDataString());
        assertNull(fallback.getPackage());
        info(GMS, 1, true, 1);
        assertTrue(ensure() instanceof RepairableException);
        info("com.android.vending", 1, true, 1);
        for (int code = 1; code <= 2; code++) {
            Intent listing = psa.getErrorResolutionIntent(ctx, code, "c");
            assertEquals("com.android.vending", listing.getPackage());
            assertEquals(Intent.ACTION_VIEW, listing.getAction());
            assertEquals("market://details?id=" + GMS + "&pcampaignid=gcore_" + PlayServicesAvailability.sdkVersion
                    + "-c-" + ctx.getPackageName() + "-", listing.getDataString().replaceAll("\\d+$", ""));
        }
        info(GMS, PlayServicesAvailability.sdkVersion, false, 1);
        assertTrue(ensure() instanceof RepairableException);
        assertEquals("https://play.google.com/store/apps/details?id=" + GMS,
                psa.getErrorResolutionIntent(ctx, 3, "c").getDataString());
        info(GMS, PlayServicesAvailability.sdkVersion, true, 1);
        Exception e = ensure();
        assertEquals(9, ((PlayServicesNotAvailableException) e).errorCode);
        assertNull(psa.getErrorResolutionIntent(ctx, 9, "c"));
    }

    // Job 18: verifier instance and rejection of missing, multiple and unknown signatures
    @Test
    public void signatureVerifier() {
        assertThrows(NullPointerException.class, () -> GoogleSignatureVerifier.getInstance(null));
        assertSame(GoogleSignatureVerifier.getInstance(ctx), GoogleSignatureVerifier.getInstance(ctx));
        assertFalse(GoogleSignatureVerifier.isGoogleSigned(null, true));
        PackageInfo none = new PackageInfo();
        assertFalse(GoogleSignatureVerifier.isGoogleSigned(none, true));
        assertFalse(GoogleSignatureVerifier.isGoogleSigned(info("a.b", 1, true, 2), true));
        PackageInfo one = info("a.c", 1, true, 1);
        assertFalse(GoogleSignatureVerifier.isGoogleSigned(one, true));
        assertFalse(GoogleSignatureVerifier.isGoogleSigned(one, false));
    }
}
