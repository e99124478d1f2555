/*
 * Static strings read by MainActivity: the interstitial ad unit id, and the package name it skips
 * in ClearRunning and opens in the store.
 */
package com.braranor.fastercharging;

public class ConfigAds {
    public static String admobBanner = "ca-app-pub-0000000000000000/0000000000";
    public static String admobInterstitial = "ca-app-pub-0000000000000000/1111111111";
    public static String packageName = "com.braranor.fastercharging";
}
