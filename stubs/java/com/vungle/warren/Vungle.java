/*
 * Stand-in for the Vungle ad SDK. Vungle is an ad service and is not rebuilt here: init succeeds;
 * a load fills the placement and calls back at once; a play of a filled placement reports start,
 * click, reward, end and close, and empties it. Only a test's own failNextLoad makes a load fail.
 */
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.VungleException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Vungle {
    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }

    static Context context;
    private static Consent consent;
    private static final Set<String> filled = new HashSet<>();
    private static final Map<String, Integer> nextLoadErrors = new HashMap<>();

    public static void init(String appId, Context context, InitCallback callback) {
        Vungle.context = context.getApplicationContext();
        callback.onSuccess();
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        consent = status;
    }

    public static Consent getConsentStatus() {
        return consent;
    }

    /** For tests: the next load of this placement, full screen or banner, fails with the code. */
    public static void failNextLoad(String placementId, int exceptionCode) {
        nextLoadErrors.put(placementId, exceptionCode);
    }

    /** Fills the placement in the set, or answers the error a test asked for. */
    static void load(Set<String> placements, String placementId, LoadAdCallback callback) {
        Integer error = nextLoadErrors.remove(placementId);
        if (error != null) {
            callback.onError(placementId, new VungleException(error));
            return;
        }
        placements.add(placementId);
        callback.onAdLoad(placementId);
    }

    public static boolean canPlayAd(String placementId) {
        return filled.contains(placementId);
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        load(filled, placementId, callback);
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!filled.remove(placementId)) {
            callback.onError(placementId, new VungleException(VungleException.NO_SERVE));
            return;
        }
        callback.onAdStart(placementId);
        callback.onAdClick(placementId);
        callback.onAdRewarded(placementId);
        callback.onAdEnd(placementId, true, true);
        callback.onAdEnd(placementId);
    }
}
