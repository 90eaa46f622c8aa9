/*
 * Stand-in for the Vungle SDK's banners (an ad service, not rebuilt here): a load fills the
 * placement; getBanner empties it and answers an empty view, reporting its start.
 */
package com.vungle.warren;

import java.util.HashSet;
import java.util.Set;

public class Banners {
    private static final Set<String> filled = new HashSet<>();

    public static boolean canPlayAd(String placementId, AdConfig.AdSize size) {
        return filled.contains(placementId);
    }

    public static void loadBanner(String placementId, AdConfig.AdSize size, LoadAdCallback callback) {
        Vungle.load(filled, placementId, callback);
    }

    public static VungleBanner getBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        if (!filled.remove(placementId)) {
            return null;
        }
        callback.onAdStart(placementId);
        return new VungleBanner(Vungle.context);
    }
}
