package app.translator;

/**
 * Ad unit identifiers used when creating ad loaders. ExitDialog passes nativeAdUnitId to its native
 * ad loader.
 */
public class AdKeys {
    public static String appOpenAdUnitId = "YOUR_AD_UNIT_ID_1";
    public static String bannerAdUnitId = "YOUR_AD_UNIT_ID_2";
    public static String interstitialAdUnitId = "YOUR_AD_UNIT_ID_3";
    public static String nativeAdUnitId = "YOUR_AD_UNIT_ID_4";
    public static String rewardedAdUnitId = "YOUR_AD_UNIT_ID_5";
    public static String adKey6 = "YOUR_AD_UNIT_ID_6";
}
