/*
 * Returns the SDK's fixed version string through a static getter.
 */
package com.minovex.adsdk.common;

public class BaseMinovexAd {
    private static final String VERSION = "1.0.0";

    public static String getVersion() {
        return VERSION;
    }
}
