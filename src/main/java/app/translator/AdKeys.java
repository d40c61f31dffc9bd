package app.translator;

/**
 * Ad unit identifiers used when creating ad loaders. ExitDialog passes adKey4 to its native ad
 * loader.
 */
public class AdKeys {
    public static String adKey1 = "YOUR_AD_UNIT_ID_1";
    public static String adKey2 = "YOUR_AD_UNIT_ID_2";
    public static String adKey3 = "YOUR_AD_UNIT_ID_3";
    public static String adKey4 = "YOUR_AD_UNIT_ID_4";
    public static String adKey5 = "YOUR_AD_UNIT_ID_5";
    public static String adKey6 = "YOUR_AD_UNIT_ID_6";
    public static String appOpenAdUnitId = adKey1;
    public static String bannerAdUnitId = adKey2;
    public static String interstitialAdUnitId = adKey3;
    public static String nativeAdUnitId = adKey4;
    public static String rewardedAdUnitId = adKey5;
}
