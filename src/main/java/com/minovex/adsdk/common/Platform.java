/*
 * Names each supported ad network by the lowercase string that getName returns.
 */
package com.minovex.adsdk.common;

public enum Platform {
    IRONSOURCE("ironsource"),
    VUNGLE("vungle");

    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
