/*
 * Stand-in for the ironSource ad SDK's demand-only calls. ironSource is an ad service and is not
 * rebuilt here: a load fills the instance and calls back at once; a show of a filled instance
 * reports open, click, reward (rewarded video) and close, and empties it. Only a test's own
 * failNextLoad makes a load fail.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL
    }

    private static boolean consent;
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> readyRewardedVideos = new HashSet<>();
    private static final Map<String, Integer> nextLoadErrors = new HashMap<>();

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    /** For tests: the consent last given. */
    public static boolean getConsent() {
        return consent;
    }

    /**
     * Empty in this stub, so nothing is set up and the loads and shows below work without it; in
     * the ironSource SDK this call initializes the listed ad units for the app key.
     */
    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    /** For tests: the next load of this instance fails with the code. */
    public static void failNextLoad(String instanceId, int errorCode) {
        nextLoadErrors.put(instanceId, errorCode);
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyRewardedVideos.contains(instanceId);
    }

    public static void loadISDemandOnlyInterstitial(String instanceId) {
        Integer error = nextLoadErrors.remove(instanceId);
        if (error != null) {
            interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(error, "load failed"));
            return;
        }
        readyInterstitials.add(instanceId);
        interstitialListener.onInterstitialAdReady(instanceId);
    }

    public static void loadISDemandOnlyRewardedVideo(String instanceId) {
        Integer error = nextLoadErrors.remove(instanceId);
        if (error != null) {
            rewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(error, "load failed"));
            return;
        }
        readyRewardedVideos.add(instanceId);
        rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        if (!readyInterstitials.remove(instanceId)) {
            interstitialListener.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "no ads to show"));
            return;
        }
        interstitialListener.onInterstitialAdOpened(instanceId);
        interstitialListener.onInterstitialAdClicked(instanceId);
        interstitialListener.onInterstitialAdClosed(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        if (!readyRewardedVideos.remove(instanceId)) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "no ads to show"));
            return;
        }
        rewardedVideoListener.onRewardedVideoAdOpened(instanceId);
        rewardedVideoListener.onRewardedVideoAdClicked(instanceId);
        rewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
        rewardedVideoListener.onRewardedVideoAdClosed(instanceId);
    }
}
