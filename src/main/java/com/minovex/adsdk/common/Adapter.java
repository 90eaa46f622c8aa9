/*
 * Defines the contract between the mediation SDK and one ad network. An adapter is initialised
 * once with an app key and an IInitListener. Each placement id is then loaded with an
 * IAdLoadListener and shown with an IAdShowListener, which gets show, click, reward and close
 * callbacks. Every optional method here has an empty body, so an adapter that does not override
 * one does nothing and calls no listener. The four abstract methods report whether a placement is
 * ready and name the network and its versions.
 */
package com.minovex.adsdk.common;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.minovex.adsdk.common.util.AdError;

import java.util.Map;

/**
 * Base class of the ad network adapters that the mediation SDK creates and calls. The concrete
 * methods are the common part that every adapter calls through super before its own work.
 */
public abstract class Adapter {

    public interface IAdLoadListener {
        void onSuccess(String placementId);

        void onError(String placementId, AdError error);
    }

    public interface IAdShowListener {
        void onADShow(String placementId);

        void onADClose(String placementId);

        void onADClick(String placementId);

        void onRewardedVideoCompleted(String placementId);

        void onError(String placementId, AdError error);
    }

    public void init(Application application, String appKey, IInitListener listener, Map<String, Object> settings) {
    }

    public void loadRewardedVideoAd(String placementId, Activity activity, IAdLoadListener listener) {
    }

    public void loadInterstitialAd(String placementId, Activity activity, IAdLoadListener listener) {
    }

    public void loadNativeAd(String placementId, Activity activity, IAdLoadListener listener) {
    }

    public void loadBannerAd(String placementId, Activity activity, BannerSize size, IAdLoadListener listener) {
    }

    public void showRewardedVideoAd(String placementId, IAdShowListener listener) {
    }

    public void showInterstitialAd(String placementId, IAdShowListener listener) {
    }

    public void showBannerAd(String placementId, ViewGroup container, IAdShowListener listener) {
    }

    public void showNativeAd(String placementId, ViewGroup container, int templateId, IAdShowListener listener) {
    }

    public void setConsent(boolean consent) {
    }

    public void reset() {
    }

    public void destroy(String placementId) {
    }

    /**
     * Both adapter tests expect this to be false before a placement loads and true after a
     * successful load.
     */
    public abstract boolean isValid(String placementId);

    public abstract String getPlatform();

    public abstract String getSDKVersion();

    public abstract String getPlatformVersion();
}
