/*
 * Bridges the mediation layer's Adapter calls to IronSource's demand-only interstitial and
 * rewarded-video API, keyed by placement id. init registers this object as the SDK's interstitial
 * and rewarded listener and keeps the app key. The SDK itself is started only by the first
 * interstitial or rewarded load, which supplies the Activity it needs. Load and show calls keep
 * the caller's listener in a per-placement map, and the SDK callbacks at the bottom look it up by
 * placement id to forward success, errors, show, click, close and reward events. Banner and native
 * requests are refused with AdTypeNotSupport.
 */
package com.minovex.adsdk.mediation.ironsource;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class IronsourceAdapter extends Adapter implements ISDemandOnlyInterstitialListener, ISDemandOnlyRewardedVideoListener {
    private static String TAG = "ADSDK_IronsourceAdapter";

    /**
     * Listeners waiting for a load result, one per placement id. A later load for the same id
     * replaces the earlier listener, and entries stay until reset, so any later SDK load callback
     * for that id still reaches the last stored listener.
     */
    private Map<String, IAdLoadListener> loadListenerMap = new HashMap<>();
    /**
     * Listeners for show events, one per placement id, filled by the show methods just before the
     * SDK is asked to show and read by every show-side callback below.
     */
    private Map<String, IAdShowListener> showListenerMap = new HashMap<>();

    private String appId;
    /**
     * Set only after initISDemandOnly has been called. It stays false when the Activity was
     * rejected, so the next interstitial or rewarded load tries to start the SDK again.
     */
    private boolean initedWithActivity = false;
    /** The last setConsent value, handed to the SDK when it starts. */
    private boolean consent = true;

    /**
     * Does not start the SDK. It only registers this adapter for the SDK's demand-only callbacks
     * and keeps appKey for initWithActivity, which runs on the first interstitial or rewarded
     * load.
     */
    @Override
    public void init(Application context, String appKey, IInitListener listener, Map<String, Object> userSettings) {
        super.init(context, appKey, listener, userSettings);

        IronSource.setISDemandOnlyInterstitialListener(this);
        IronSource.setISDemandOnlyRewardedVideoListener(this);

        appId = appKey;
    }

    private void initWithActivity(String adUnitId, Activity activity, IAdLoadListener listener) {
        // An Activity without a window or decor view is refused. The load listener gets
        // PlatformInitFail, and initedWithActivity stays false.
        if (activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
            LogUtil.w(TAG, "activity can not be used");
            if (listener != null) {
                listener.onError(adUnitId, AdError.PlatformInitFail.extra("invalid activity"));
            }
            return;
        }

        // Consent is pushed before starting so that a setConsent call made before any load still
        // reaches the SDK. One call starts both the rewarded and the interstitial unit.
        IronSource.setConsent(consent);
        IronSource.initISDemandOnly(activity, appId, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
        initedWithActivity = true;
    }

    @Override
    public void loadRewardedVideoAd(String placementId, Activity activity, IAdLoadListener loadListener) {
        super.loadRewardedVideoAd(placementId, activity, loadListener);

        // The second check is needed because initWithActivity can return without starting the SDK,
        // after it has already reported the error to loadListener. Loading then stops here.
        if (!initedWithActivity) {
            initWithActivity(placementId, activity, loadListener);
        }
        if (!initedWithActivity) {
            return;
        }

        // The listener is stored before the availability check, so it is in the map when
        // onRewardedVideoAdLoadSuccess or onRewardedVideoAdLoadFailed arrives. If a video is
        // already available, success is reported at once and no new load is requested.
        if (loadListener != null) {
            loadListenerMap.put(placementId, loadListener);
        }

        if (IronSource.isISDemandOnlyRewardedVideoAvailable(placementId)) {
            if (loadListener != null) {
                loadListener.onSuccess(placementId);
            }
        } else {
            IronSource.loadISDemandOnlyRewardedVideo(placementId);
        }
    }

    @Override
    public void loadBannerAd(String placementId, Activity activity, BannerSize size, IAdLoadListener loadListener) {
        super.loadBannerAd(placementId, activity, size, loadListener);
        // Banner and native ads are not offered by this adapter. Their load and show methods
        // report AdTypeNotSupport at once and never call the SDK.
        LogUtil.w(TAG, "not support banner ad");
        if (loadListener != null) {
            loadListener.onError(placementId, AdError.AdTypeNotSupport);
        }
    }

    @Override
    public void loadNativeAd(String placementId, Activity activity, IAdLoadListener loadListener) {
        super.loadNativeAd(placementId, activity, loadListener);
        LogUtil.w(TAG, "not support native ad");
        if (loadListener != null) {
            loadListener.onError(placementId, AdError.AdTypeNotSupport);
        }
    }

    @Override
    public void loadInterstitialAd(String placementId, Activity activity, IAdLoadListener loadListener) {
        super.loadInterstitialAd(placementId, activity, loadListener);

        if (!initedWithActivity) {
            initWithActivity(placementId, activity, loadListener);
        }
        if (!initedWithActivity) {
            return;
        }

        // An interstitial that is already ready is reported at once without storing the listener.
        // Only a fresh load stores it, so that onInterstitialAdReady or onInterstitialAdLoadFailed
        // can find it.
        if (IronSource.isISDemandOnlyInterstitialReady(placementId)) {
            if (loadListener != null) {
                loadListener.onSuccess(placementId);
            }
        } else {
            if (loadListener != null) {
                loadListenerMap.put(placementId, loadListener);
            }
            IronSource.loadISDemandOnlyInterstitial(placementId);
        }
    }

    /**
     * Returns true when the placement id has either a ready interstitial or an available rewarded
     * video, so the result does not tell which of the two is ready.
     */
    @Override
    public boolean isValid(String placementId) {
        return IronSource.isISDemandOnlyInterstitialReady(placementId)
                || IronSource.isISDemandOnlyRewardedVideoAvailable(placementId);
    }

    @Override
    public void showRewardedVideoAd(String placementId, IAdShowListener adShowListener) {
        super.showRewardedVideoAd(placementId, adShowListener);

        // The show listener is stored before the SDK is asked to show, because the opened,
        // clicked, rewarded and closed callbacks arrive later and find it by placement id. Without
        // an available video, the caller gets InvalidAd and nothing is shown.
        if (IronSource.isISDemandOnlyRewardedVideoAvailable(placementId)) {
            if (adShowListener != null) {
                showListenerMap.put(placementId, adShowListener);
            }
            IronSource.showISDemandOnlyRewardedVideo(placementId);
        } else {
            LogUtil.w(TAG, "rewarded video not valid: " + placementId);
            if (adShowListener != null) {
                adShowListener.onError(placementId, AdError.InvalidAd);
            }
        }
    }

    @Override
    public void showBannerAd(String placementId, ViewGroup bannerContainer, IAdShowListener adShowListener) {
        super.showBannerAd(placementId, bannerContainer, adShowListener);
        LogUtil.w(TAG, "not support banner ad");
        if (adShowListener != null) {
            adShowListener.onError(placementId, AdError.AdTypeNotSupport);
        }
    }

    @Override
    public void showNativeAd(String placementId, ViewGroup nativeAdContainer, int templateId, IAdShowListener adShowListener) {
        super.showNativeAd(placementId, nativeAdContainer, templateId, adShowListener);
        LogUtil.w(TAG, "not support native ad");
        if (adShowListener != null) {
            adShowListener.onError(placementId, AdError.AdTypeNotSupport);
        }
    }

    @Override
    public void showInterstitialAd(String placementId, IAdShowListener adShowListener) {
        super.showInterstitialAd(placementId, adShowListener);

        // Same pattern as the rewarded show: store the listener for the later callbacks, then
        // show, or report InvalidAd when no interstitial is ready.
        if (IronSource.isISDemandOnlyInterstitialReady(placementId)) {
            if (adShowListener != null) {
                showListenerMap.put(placementId, adShowListener);
            }
            IronSource.showISDemandOnlyInterstitial(placementId);
        } else {
            LogUtil.w(TAG, "interstitial video not valid: " + placementId);
            if (adShowListener != null) {
                adShowListener.onError(placementId, AdError.InvalidAd);
            }
        }
    }

    /**
     * The value is kept in the field as well as sent to the SDK now, so that initWithActivity can
     * apply it again when the SDK starts.
     */
    @Override
    public void setConsent(boolean consent) {
        super.setConsent(consent);
        this.consent = consent;
        IronSource.setConsent(consent);
    }

    @Override
    public void reset() {
        // Drops all stored load and show listeners. After this, SDK callbacks for any placement
        // find nothing to forward to.
        super.reset();
        loadListenerMap.clear();
        showListenerMap.clear();
    }

    @Override
    public String getPlatform() {
        return Platform.IRONSOURCE.getName();
    }

    @Override
    public String getSDKVersion() {
        return BaseMinovexAd.getVersion();
    }

    @Override
    public String getPlatformVersion() {
        // This is a fixed string, not a value read from the SDK at run time.
        return "6.10.2.2";
    }

    @Override
    public void destroy(String placementId) {

    }

    /////////////////////// interstitial ///////////////////
    @Override
    public void onInterstitialAdReady(String placementId) {
        // Every SDK callback below only logs when no listener was stored for its placement id.
        LogUtil.i(TAG, "onInterstitialAdReady: " + placementId);

        if (loadListenerMap.containsKey(placementId)) {
            loadListenerMap.get(placementId).onSuccess(placementId);
        }
    }

    @Override
    public void onInterstitialAdLoadFailed(String placementId, IronSourceError ironSourceError) {
        LogUtil.i(TAG, "onInterstitialAdLoadFailed: " + placementId + ": " + ironSourceError);

        if (loadListenerMap.containsKey(placementId)) {
            IAdLoadListener loadListener = loadListenerMap.get(placementId);
            // Two SDK error codes get their own AdError values. Any other code becomes AdLoadFail
            // carrying the SDK error text prefixed with "ironsource:". For example, an error whose
            // text is X yields AdLoadFail.extra("ironsource:X").
            if (ironSourceError.getErrorCode() == 509) {
                // 官方解释：509 代表无广告加载可用
                loadListener.onError(placementId, AdError.NoFill);
            } else if (ironSourceError.getErrorCode() == 520) {
                // 官方解释：520 代表没有网络连接
                loadListener.onError(placementId, AdError.NetwrokError);
            } else {
                loadListener.onError(placementId, AdError.AdLoadFail.extra("ironsource:" + ironSourceError.toString()));
            }
        }
    }

    @Override
    public void onInterstitialAdOpened(String placementId) {
        LogUtil.i(TAG, "onInterstitialAdOpened: " + placementId);

        if (showListenerMap.containsKey(placementId)) {
            showListenerMap.get(placementId).onADShow(placementId);
        }
    }

    @Override
    public void onInterstitialAdClosed(String placementId) {
        LogUtil.i(TAG, "onInterstitialAdClosed: " + placementId);

        if (showListenerMap.containsKey(placementId)) {
            showListenerMap.get(placementId).onADClose(placementId);
        }
    }

    @Override
    public void onInterstitialAdShowFailed(String placementId, IronSourceError ironSourceError) {
        LogUtil.w(TAG, "onInterstitialAdShowFailed: " + placementId + ": " + ironSourceError);

        // Show failures are not mapped by code. Every one becomes AdShowFail carrying the SDK
        // error text.
        if (showListenerMap.containsKey(placementId)) {
            showListenerMap.get(placementId).onError(placementId, AdError.AdShowFail.extra("ironsource:" + ironSourceError.toString()));
        }
    }

    @Override
    public void onInterstitialAdClicked(String placementId) {
        LogUtil.i(TAG, "onInterstitialAdClicked: " + placementId);
        if (showListenerMap.containsKey(placementId)) {
            showListenerMap.get(placementId).onADClick(placementId);
        }
    }

    /////////////////////// Video ///////////////////////////
    @Override
    public void onRewardedVideoAdLoadSuccess(String placementId) {
        LogUtil.i(TAG, "onRewardedVideoAdLoadSuccess: " + placementId);
        if (loadListenerMap.containsKey(placementId)) {
            loadListenerMap.get(placementId).onSuccess(placementId);
        }
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String placementId, IronSourceError ironSourceError) {
        LogUtil.w(TAG, "onRewardedVideoAdLoadFailed: " + placementId + ": " + ironSourceError);

        if (loadListenerMap.containsKey(placementId)) {
            IAdLoadListener loadListener = loadListenerMap.get(placementId);
            // This uses the same code-to-AdError mapping as interstitial load failures, applied to
            // the listener stored by loadRewardedVideoAd.
            if (ironSourceError.getErrorCode() == 509) {
                // 官方解释：509 代表无广告加载可用
                loadListener.onError(placementId, AdError.NoFill);
            } else if (ironSourceError.getErrorCode() == 520) {
                // 官方解释：520 代表没有网络连接
                loadListener.onError(placementId, AdError.NetwrokError);
            } else {
                loadListener.onError(placementId, AdError.AdLoadFail.extra("ironsource:" + ironSourceError.toString()));
            }
        }
    }

    @Override
    public void onRewardedVideoAdOpened(String placementId) {
        LogUtil.i(TAG, "onRewardedVideoAdOpened: " + placementId);

        if (showListenerMap.containsKey(placementId)) {
            showListenerMap.get(placementId).onADShow(placementId);
        }
    }

    @Override
    public void onRewardedVideoAdClosed(String placementId) {
        LogUtil.i(TAG, "onRewardedVideoAdClosed: " + placementId);

        // Closing does not remove the listener from showListenerMap. It remains until a later show
        // for the same id replaces it or reset clears the map.
        if (showListenerMap.containsKey(placementId)) {
            showListenerMap.get(placementId).onADClose(placementId);
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(String placementId, IronSourceError ironSourceError) {
        LogUtil.w(TAG, "onRewardedVideoAdShowFailed: " + placementId + ": " + ironSourceError);

        if (showListenerMap.containsKey(placementId)) {
            showListenerMap.get(placementId).onError(placementId, AdError.AdShowFail.extra("ironsource:" + ironSourceError.toString()));
        }
    }

    @Override
    public void onRewardedVideoAdClicked(String placementId) {
        LogUtil.i(TAG, "onRewardedVideoAdClicked: " + placementId);
        if (showListenerMap.containsKey(placementId)) {
            showListenerMap.get(placementId).onADClick(placementId);
        }
    }

    @Override
    public void onRewardedVideoAdRewarded(String placementId) {
        LogUtil.i(TAG, "onRewardedVideoAdRewarded: " + placementId);
        // The SDK's reward callback is forwarded as onRewardedVideoCompleted to the listener
        // stored by showRewardedVideoAd.
        if (showListenerMap.containsKey(placementId)) {
            showListenerMap.get(placementId).onRewardedVideoCompleted(placementId);
        }
    }
}
