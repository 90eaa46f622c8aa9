package com.minovex.adsdk.mediation.ironsource;

public final class R {
    private R() {
    }
}
