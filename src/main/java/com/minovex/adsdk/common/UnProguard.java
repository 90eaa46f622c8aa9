package com.minovex.adsdk.common;

/** Marks a class that code shrinking must keep as it is. */
public interface UnProguard {
}
