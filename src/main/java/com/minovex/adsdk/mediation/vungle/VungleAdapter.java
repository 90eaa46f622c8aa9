/*
 * Connects the ad SDK's Adapter calls to the Vungle SDK for rewarded video, interstitial and
 * banner ads, and answers native requests with AdTypeNotSupport. init saves the app id and
 * Application and starts Vungle.init. Each load or show first checks through an inited overload
 * that Vungle is initialized. A load then reports success at once if Vungle already holds a
 * playable ad, or otherwise asks Vungle to load one. Shows play only an ad that is already cached,
 * and Vungle's callbacks are forwarded to the caller's listener. Load and show failures go through
 * onLoadError and onShowError, which can restart init from the saved appId, application and
 * consent fields, so init must have run once before those handlers can re-initialize.
 */
package com.minovex.adsdk.mediation.vungle;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.BaseMinovexAd;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.common.UnProguard;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.DeviceUtil;
import com.minovex.adsdk.common.util.LogUtil;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

import java.util.Map;

/**
 * One instance serves all three formats. Each callback field holds the LoadAdCallback of the
 * latest load of its format that reached Vungle, and a new load of that format replaces it.
 */
public class VungleAdapter extends Adapter implements UnProguard {

    private static final String TAG = "ADSDK_VungleAdapter";

    /**
     * Set by init and read again when an error handler re-runs init, and by showBannerAd for
     * dp-to-px conversion; null before init runs.
     */
    private Application application;
    /**
     * The sdkKey passed to init, reused as the Vungle app id when an error handler restarts init.
     */
    private String appId;
    /** The last setConsent value, set again after every successful init. */
    private boolean consent = true;
    /**
     * Replaced on every rewarded load that is not already satisfied by a cached ad.
     */
    LoadAdCallback mRewardLoadCallback;
    LoadAdCallback mBannerLoadCallback;
    LoadAdCallback mInterstitialLoadCallback;

    @Override
    public void init(Application application, String sdkKey, IInitListener initListener, Map<String, Object> extraInfo) {
        super.init(application, sdkKey, initListener, extraInfo);

        // Saved before Vungle.init so that a re-init started from a callback uses the same id.
        appId = sdkKey;
        this.application = application;

        LogUtil.i(TAG, "enter vungle  init  method .....");
        // The outcome arrives through this callback rather than as a return value, so a load
        // issued before onSuccess runs fails the isInitialized check and gets AdLoadFail.
        Vungle.init(sdkKey, application, new InitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.i(TAG, "vungle init success");

                // Every successful init, including a re-init started from the error handlers, sets
                // the consent that setConsent last gave (opted in until then).
                Vungle.updateConsentStatus(consent ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, "");

                // Re-inits from the error handlers pass a null listener, so their outcome is only
                // logged.
                if (initListener != null) {
                    initListener.onSuccess();
                }
            }

            @Override
            public void onError(VungleException exception) {
                LogUtil.i(TAG, "vungle init fail" + exception.getMessage());
                // The caller receives a fixed message; the Vungle exception text goes only to the
                // log.
                if (initListener != null) {
                    initListener.onError(AdError.PlatformInitFail.extra("vungle init fail"));
                }
            }

            // Vungle's own cached-ad notice is only logged and reaches no listener.
            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                LogUtil.i(TAG, "onAutoCacheAdAvailable()  load_success ,  placementId = " + placementId);
            }
        });
    }

    /**
     * Common check behind both listener overloads below; it only reads Vungle.isInitialized and
     * logs while it is false.
     */
    private boolean inited() {
        if (Vungle.isInitialized()) {
            return true;
        }
        LogUtil.i(TAG, "initing");
        return false;
    }

    /** For the loads: when the SDK is not initialized, the listener gets AdLoadFail. */
    private boolean inited(String adUnitId, IAdLoadListener loadListener) {
        if (inited()) {
            return true;
        }
        if (loadListener != null) {
            loadListener.onError(adUnitId, AdError.AdLoadFail.extra("vungle not initialized"));
        }
        return false;
    }

    /** For the shows: when the SDK is not initialized, the listener gets AdShowFail. */
    private boolean inited(String adUnitId, IAdShowListener showListener) {
        if (inited()) {
            return true;
        }
        if (showListener != null) {
            showListener.onError(adUnitId, AdError.AdShowFail.extra("vungle not initialized"));
        }
        return false;
    }
    @Override
    public void loadRewardedVideoAd(final String adUnitId, Activity activity, final IAdLoadListener loadListener) {
        super.loadRewardedVideoAd(adUnitId, activity, loadListener);

        if (!inited(adUnitId, loadListener)) {
            return;
        }
        // A placement Vungle already holds counts as loaded without calling loadAd, so two loads
        // of one cached ad give two onSuccess calls.
        if (Vungle.canPlayAd(adUnitId)) {
            LogUtil.i(TAG, "loadRewardedVideoAd() canPlayAd  = " + adUnitId);
            if (loadListener != null) {
                loadListener.onSuccess(adUnitId);
            }
            return;
        }

        // The callback reports the caller's adUnitId, not Vungle's placementId, so listeners
        // always see the id they asked for.
        mRewardLoadCallback = new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {

                LogUtil.i(TAG, "onAdLoad: " + adUnitId + "  id = " + placementId);
                if (loadListener != null) {
                    loadListener.onSuccess(adUnitId);
                }
            }

            @Override
            public void onError(String placementId, VungleException e) {

                LogUtil.i(TAG, "onAdLoad error: " + adUnitId + e.getMessage());
                // Failure codes are translated in onLoadError; NO_SERVE, for example, reaches the
                // listener as NoFill.
                onLoadError(adUnitId, e, loadListener);
            }
        };
        Vungle.loadAd(adUnitId, mRewardLoadCallback);
    }

    @Override
    public void loadBannerAd(final String adUnitId, Activity activity, BannerSize size, final IAdLoadListener loadListener) {
        super.loadBannerAd(adUnitId, activity, size, loadListener);

        if (!inited(adUnitId, loadListener)) {
            return;
        }
        // The requested BannerSize is not passed on: readiness and loading both use
        // AdConfig.AdSize.BANNER.
        if (Banners.canPlayAd(adUnitId, AdConfig.AdSize.BANNER)) {
            LogUtil.i(TAG, "loadBannerAd() canPlayAd  = " + adUnitId);
            if (loadListener != null) {
                loadListener.onSuccess(adUnitId);
            }
            return;
        }

        // Repeats the check inited made just above; if it were false here, the listener would get
        // no callback at all.
        if (Vungle.isInitialized()) {
            mBannerLoadCallback = new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {
                    LogUtil.i(TAG, "loadBannerAd() onAdLoad() " + adUnitId);
                    if (loadListener != null) {
                        loadListener.onSuccess(adUnitId);
                    }
                }

                @Override
                public void onError(String placementId, VungleException e) {

                    // Same error path as the full-screen formats, including a re-init on a
                    // not-initialized code.
                    onLoadError(adUnitId, e, loadListener);
                }
            };
            Banners.loadBanner(adUnitId, AdConfig.AdSize.BANNER, mBannerLoadCallback);
        }
    }

    @Override
    public void loadNativeAd(String adUnitId, Activity activity, IAdLoadListener listener) {
        // Native ads fail at once with AdTypeNotSupport and nothing is requested from Vungle.
        super.loadNativeAd(adUnitId, activity, listener);

        LogUtil.e(TAG, "not support native ad");
        if (listener != null) {
            listener.onError(adUnitId, AdError.AdTypeNotSupport);
        }
    }

    @Override
    public void loadInterstitialAd(final String adUnitId, Activity activity, final IAdLoadListener loadListener) {
        super.loadInterstitialAd(adUnitId, activity, loadListener);

        if (!inited(adUnitId, loadListener)) {
            return;
        }
        // Same readiness shortcut as the rewarded load, because both formats are checked with
        // Vungle.canPlayAd.
        if (Vungle.canPlayAd(adUnitId)) {
            LogUtil.i(TAG, "loadInterstitialAd() canPlayAd  = " + adUnitId);
            if (loadListener != null) {
                loadListener.onSuccess(adUnitId);
            }
            return;
        }

        mInterstitialLoadCallback = new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {

                LogUtil.i(TAG, "onAdLoad: " + adUnitId);
                if (loadListener != null) {
                    loadListener.onSuccess(adUnitId);
                }
            }

            @Override
            public void onError(String placementId, VungleException e) {
                onLoadError(adUnitId, e, loadListener);
            }
        };
        Vungle.loadAd(adUnitId, mInterstitialLoadCallback);
    }

    @Override
    public void showRewardedVideoAd(final String adUnitId, IAdShowListener showListener) {
        super.showRewardedVideoAd(adUnitId, showListener);

        if (!inited(adUnitId, showListener)) {
            return;
        }
        // A show never triggers a load; without a cached ad the listener gets AdShowFail with "ad
        // not ready" and playAd is not called.
        if (!Vungle.canPlayAd(adUnitId)) {
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.AdShowFail.extra("ad not ready"));
            }
            return;
        }
        // Every listener call inside this callback passes the captured adUnitId.
        Vungle.playAd(adUnitId, null, new PlayAdCallback() {
            @Override
            public void onAdStart(String placementId) {
                LogUtil.i(TAG, "onAdStart:" + adUnitId);
                if (showListener != null) {
                    showListener.onADShow(adUnitId);
                }
            }

            @Override
            public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                LogUtil.i(TAG, "onAdEnd:" + adUnitId + ":completed=" + completed + "  isCTAClicked = " + isCTAClicked);

            }

            @Override
            public void onAdEnd(String placementId) {
                LogUtil.i(TAG, "onAdEnd() " + placementId);
                if (showListener != null) {
                    showListener.onADClose(adUnitId);
                }
            }

            @Override
            public void onAdClick(String placementId) {
                LogUtil.i(TAG, "onAdClick() " + placementId);
                if (showListener != null) {
                    showListener.onADClick(adUnitId);
                }
            }

            // The reward is reported from this event, not from the completed flag of onAdEnd, and
            // is the only path to onRewardedVideoCompleted.
            @Override
            public void onAdRewarded(String placementId) {
                LogUtil.i(TAG, "onAdRewarded() " + placementId);
                if (showListener != null) {
                    //用户应获得奖励
                    showListener.onRewardedVideoCompleted(adUnitId);
                }
            }

            // Leaving the app is logged but not reported to the listener.
            @Override
            public void onAdLeftApplication(String placementId) {

                LogUtil.i(TAG, "onAdLeftApplication() " + placementId);
            }

            @Override
            public void onError(String placementId, VungleException e) {

                // Show failures become AdShowFail; a not-initialized code also starts a re-init.
                onShowError(adUnitId, e, showListener);
            }
        });

    }

    @Override
    public void showBannerAd(final String adUnitId, ViewGroup parent, IAdShowListener showListener) {
        super.showBannerAd(adUnitId, parent, showListener);

        if (!inited(adUnitId, showListener)) {
            return;
        }

        // Only a banner already cached at AdSize.BANNER is shown; otherwise the else branch
        // reports AdShowFail and nothing is added to parent.
        if (Banners.canPlayAd(adUnitId, AdConfig.AdSize.BANNER)) {
            VungleBanner vungleBanner = Banners.getBanner(adUnitId, AdConfig.AdSize.BANNER, new PlayAdCallback() {
                @Override
                public void onAdStart(String placementId) {
                    LogUtil.i(TAG, "showBannerAd() onAdStart:" + adUnitId);
                    if (showListener != null) {
                        showListener.onADShow(adUnitId);
                    }
                }

                @Override
                public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                    LogUtil.i(TAG, "showBannerAd() onAdEnd:" + adUnitId);

                }

                @Override
                public void onAdEnd(String placementId) {
                    if (showListener != null) {
                        showListener.onADClose(adUnitId);
                    }
                }

                @Override
                public void onAdClick(String placementId) {
                    if (showListener != null) {
                        showListener.onADClick(adUnitId);
                    }
                }

                // Banners give no reward, so this and onAdLeftApplication do nothing.
                @Override
                public void onAdRewarded(String placementId) {

                }

                @Override
                public void onAdLeftApplication(String placementId) {

                }

                @Override
                public void onError(String placementId, VungleException e) {

                    onShowError(adUnitId, e, showListener);
                }

            });
            // Runs after getBanner returns and before addView, so any earlier banner is removed
            // and a hidden parent is made visible again.
            clearParentView(parent);
            // Both dimensions are the BANNER dp size converted to pixels through the saved
            // Application, so init must have stored application before a banner is shown.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    DeviceUtil.getPxFromDP(application, AdConfig.AdSize.BANNER.getWidth()),
                    DeviceUtil.getPxFromDP(application, AdConfig.AdSize.BANNER.getHeight()),
                    Gravity.CENTER);

            // The CENTER gravity only takes effect if parent honours FrameLayout.LayoutParams.
            parent.addView(vungleBanner, params);
        } else {
            LogUtil.i(TAG, "showBannerAd() ad not ready = " + adUnitId);
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.AdShowFail.extra("ad not ready"));
            }
        }
    }

    @Override
    public void showNativeAd(String adUnitId, ViewGroup parent, int templateId, IAdShowListener listener) {
        super.showNativeAd(adUnitId, parent, templateId, listener);

        LogUtil.e(TAG, "not support native ad");
        if (listener != null) {
            listener.onError(adUnitId, AdError.AdTypeNotSupport);
        }
    }

    /**
     * Both steps matter: removeAllViews drops the previous banner, and setVisibility undoes any
     * earlier hiding of the container.
     */
    private void clearParentView(ViewGroup parent) {
        parent.setVisibility(View.VISIBLE);
        parent.removeAllViews();
    }

    @Override
    public void showInterstitialAd(final String adUnitId, IAdShowListener showListener) {
        super.showInterstitialAd(adUnitId, showListener);

        if (!inited(adUnitId, showListener)) {
            return;
        }
        if (!Vungle.canPlayAd(adUnitId)) {
            if (showListener != null) {
                showListener.onError(adUnitId, AdError.AdShowFail.extra("ad not ready"));
            }
            return;
        }
        // Unlike the rewarded callback, these listener calls pass Vungle's placementId rather than
        // the captured adUnitId; errors still use adUnitId.
        Vungle.playAd(adUnitId, null, new PlayAdCallback() {
            @Override
            public void onAdStart(String placementId) {
                LogUtil.i(TAG, "onAdStart:" + adUnitId);
                if (showListener != null) {
                    showListener.onADShow(placementId);
                }
            }

            @Override
            public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                LogUtil.i(TAG, "onAdEnd:" + adUnitId + ":completed=" + completed);

            }

            @Override
            public void onAdEnd(String placementId) {
                if (showListener != null) {
                    showListener.onADClose(placementId);
                }
            }

            @Override
            public void onAdClick(String placementId) {
                if (showListener != null) {
                    showListener.onADClick(placementId);
                }
            }

            // Interstitials grant no reward, so onRewardedVideoCompleted is never called here.
            @Override
            public void onAdRewarded(String placementId) {

            }

            @Override
            public void onAdLeftApplication(String placementId) {

            }

            @Override
            public void onError(String placementId, VungleException e) {

                onShowError(adUnitId, e, showListener);
            }
        });
    }

    /**
     * Maps a Vungle load failure onto the load listener. A not-initialized code restarts init with
     * no listener and fails this load with AdLoadFail. NO_SERVE becomes NoFill, and any other code
     * becomes AdLoadFail carrying the exception text.
     */
    private void onLoadError(String placementId, Throwable e, IAdLoadListener loadListener) {
        LogUtil.i(TAG, "onLoadError:" + placementId + ":" + e.toString());
        // The cast sits inside the try: a throwable that is not a VungleException raises
        // ClassCastException, which is caught and logged, and the listener is never told.
        try {
            VungleException error = (VungleException) e;
            if (error.getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                // Re-init reuses the app id, Application and consent saved earlier.
                init(application, appId, null, null);
            }
            // Example: a NO_SERVE code reaches the listener as NoFill, while VUNGLE_NOT_INTIALIZED
            // or any other code takes the else branch and yields AdLoadFail with "vungle:" plus
            // the exception text.
            if (error.getExceptionCode() == VungleException.NO_SERVE) {
                if (loadListener != null) {
                    loadListener.onError(placementId, AdError.NoFill);
                }
            } else {
                if (loadListener != null) {
                    loadListener.onError(placementId, AdError.AdLoadFail.extra("vungle:" + e.toString()));
                }
            }
        } catch (Exception exception) {
            LogUtil.i(TAG, exception.toString());
        }
    }

    /**
     * A not-initialized code restarts init and, like every other code, becomes AdShowFail with the
     * exception message. A throwable that is not a VungleException is only logged.
     */
    private void onShowError(String placementId, Throwable e, IAdShowListener showListener) {
        LogUtil.i(TAG, "onShowError:" + placementId + ":" + e.getMessage());
        try {
            VungleException error = (VungleException) e;
            if (error.getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                // Re-init uses the saved appId and application; if init never ran, both are null.
                init(application, appId, null, null);
            }
            // Every VungleException code ends here, so the listener always gets AdShowFail,
            // whatever the code.
            if (showListener != null) {
                showListener.onError(placementId, AdError.AdShowFail.extra("vungle:" + e.getMessage()));
            }
        } catch (Exception exception) {
            LogUtil.i(TAG, exception.getMessage());
        }
    }

    /**
     * Kept for later inits, which set it again.
     */
    @Override
    public void setConsent(boolean consent) {
        // The value is also sent to Vungle at once, and init's onSuccess sends it again later.
        super.setConsent(consent);
        this.consent = consent;
        if (consent) {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "");
        } else {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "");
        }
    }

    @Override
    public void destroy(String adUnitId) {
        // Only the base class runs; nothing Vungle-side is released for the ad unit.
        super.destroy(adUnitId);
        //暂时没有对应方法
    }

    @Override
    public void reset() {
        // Only the base class runs; Vungle keeps its state.
        super.reset();
        //暂时没有对应方法
    }

    @Override
    public boolean isValid(String adUnitId) {
        // True when Vungle holds either a full-screen ad or a BANNER-sized banner for this id;
        // initialization is not checked first.
        return Vungle.canPlayAd(adUnitId) || Banners.canPlayAd(adUnitId, AdConfig.AdSize.BANNER);
    }

    @Override
    public String getPlatform() {
        return Platform.VUNGLE.getName();
    }

    @Override
    public String getSDKVersion() {
        // The version of the mediation SDK itself, while getPlatformVersion describes the Vungle
        // side.
        return BaseMinovexAd.getVersion();
    }

    @Override
    public String getPlatformVersion() {
        // A fixed string, not read from the Vungle library, so it does not follow changes to the
        // bundled dependency.
        return "6.7.0.1";
    }
}
