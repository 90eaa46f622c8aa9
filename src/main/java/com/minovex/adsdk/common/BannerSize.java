package com.minovex.adsdk.common;

/** The banner size that the mediation SDK asks an adapter to load. */
public enum BannerSize {
    BANNER
}
