package com.minovex.adsdk.common.util;

/** An error that an adapter reports to the mediation SDK. */
public class AdError {
    public static final AdError NoFill = new AdError(1, "no fill");
    public static final AdError NetwrokError = new AdError(2, "network error");
    public static final AdError AdLoadFail = new AdError(3, "ad load fail");
    public static final AdError AdShowFail = new AdError(4, "ad show fail");
    public static final AdError InvalidAd = new AdError(5, "invalid ad");
    public static final AdError AdTypeNotSupport = new AdError(6, "ad type not support");
    public static final AdError PlatformInitFail = new AdError(7, "platform init fail");

    private final int code;
    private final String message;
    private final String extra;

    private AdError(int code, String message) {
        this(code, message, null);
    }

    private AdError(int code, String message, String extra) {
        this.code = code;
        this.message = message;
        this.extra = extra;
    }

    /** An error of the same kind carrying the detail; the shared constant stays as it is. */
    public AdError extra(String extra) {
        return new AdError(code, message, extra);
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code + ": " + message + (extra == null ? "" : " (" + extra + ")");
    }
}
