/*
 * Tests the Vungle adapter through the AdEvents record, like the IronSource test. Here init itself
 * reports success, so each test first takes and discards the "init" event left by setUp. Besides
 * loading and showing interstitial and rewarded ads, it covers shows that fail with the detail "ad
 * not ready" and the mapping of load errors. It also covers a fresh init after a not-initialized
 * error, which must keep consent, plus calls made before init, banner placement inside a parent
 * view, and unsupported native ads.
 */
package com.minovex.adsdk.mediation.vungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.util.AdError;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

import example.AdEvents;
import example.AndroidHost;
import free.cross.word.game.scramble.puzzles.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VungleAdapterTest {
    private final VungleAdapter adapter = new VungleAdapter();
    private final AdEvents listener = new AdEvents();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Passing the listener here is what records the "init" event that each test takes first.
        adapter.init(AndroidHost.app(), "app-id", listener, null);
    }

    @Test
    public void initSucceedsAndOptsIn() {
        assertEquals("init", listener.take());
        // A successful init is expected to opt in to consent when nothing was set before.
        assertSame(Vungle.Consent.OPTED_IN, Vungle.getConsentStatus());
    }

    @Test
    public void interstitialLoadsAndShows() {
        listener.take();
        adapter.loadInterstitialAd("v-i", activity, listener);
        adapter.showInterstitialAd("v-i", listener);
        assertEquals("loaded v-i, show v-i, click v-i, close v-i", listener.take());
    }

    @Test
    public void rewardedVideoLoadsAndShowsWithReward() {
        listener.take();
        adapter.loadRewardedVideoAd("v-r", activity, listener);
        adapter.showRewardedVideoAd("v-r", listener);
        assertEquals("loaded v-r, show v-r, click v-r, reward v-r, close v-r", listener.take());
    }

    @Test
    public void showWithoutALoadedAdFails() {
        listener.take();
        adapter.showInterstitialAd("v-none", listener);
        adapter.showRewardedVideoAd("v-none", listener);
        // The banner is included as well: every unloaded ad type must fail with AdShowFail and the
        // "ad not ready" detail. The size check keeps the loop from passing when there are no
        // events.
        adapter.showBannerAd("v-none", new FrameLayout(activity), listener);
        assertEquals(3, listener.events.size());
        for (String event : listener.events) {
            assertTrue(event.startsWith("error v-none " + AdError.AdShowFail + " (ad not ready)"));
        }
    }

    @Test
    public void loadFailuresMapAndNotInitializedInitsAgainKeepingConsent() {
        listener.take();
        // NO_SERVE must map to NoFill with no detail. The next code has no mapping of its own, so
        // it must give AdLoadFail with a detail that starts with "vungle:".
        Vungle.failNextLoad("v-f", VungleException.NO_SERVE);
        adapter.loadInterstitialAd("v-f", activity, listener);
        Vungle.failNextLoad("v-f", 10);
        adapter.loadRewardedVideoAd("v-f", activity, listener);
        assertEquals("error v-f " + AdError.NoFill, listener.events.get(0));
        assertTrue(listener.events.get(1).startsWith("error v-f " + AdError.AdLoadFail + " (vungle:"));
        listener.take();

        // Opting out before the not-initialized failure checks that the adapter's repeat init on
        // that error leaves consent opted out rather than opting back in.
        adapter.setConsent(false);
        assertSame(Vungle.Consent.OPTED_OUT, Vungle.getConsentStatus());
        Vungle.failNextLoad("v-f", VungleException.VUNGLE_NOT_INTIALIZED);
        adapter.loadInterstitialAd("v-f", activity, listener);
        assertTrue(listener.take().startsWith("error v-f " + AdError.AdLoadFail + " (vungle:"));
        assertSame(Vungle.Consent.OPTED_OUT, Vungle.getConsentStatus());
    }

    @Test
    public void loadAndShowBeforeInitFail() throws Exception {
        listener.take();
        // Clearing the static context field of Vungle makes it look uninitialized, so the load and
        // the show below must fail.
        AndroidHost.resetStatics(Vungle.class, "context");
        adapter.loadRewardedVideoAd("v-u", activity, listener);
        adapter.showRewardedVideoAd("v-u", listener);
        // Init with a null listener afterwards must neither throw nor add any event.
        adapter.init(AndroidHost.app(), "app-id", null, null);
        // extra keeps the code and message and adds the detail. The expected text is therefore,
        // for example, "3: ad load fail (vungle not initialized)".
        assertEquals("error v-u " + AdError.AdLoadFail.extra("vungle not initialized")
                + ", error v-u " + AdError.AdShowFail.extra("vungle not initialized"), listener.take());
    }

    @Test
    public void bannerIsTheParentsOnlyChildAtBannerSize() {
        listener.take();
        // The parent starts hidden and already holds another view, so the test can show that
        // showing the banner replaces the children and makes the parent visible.
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(new View(activity));
        parent.setVisibility(View.GONE);

        adapter.loadBannerAd("v-b", activity, BannerSize.BANNER, listener);
        // Unlike native, a loaded banner must count as valid.
        assertTrue(adapter.isValid("v-b"));
        adapter.showBannerAd("v-b", parent, listener);

        assertEquals("loaded v-b, show v-b", listener.take());
        assertEquals(1, parent.getChildCount());
        assertTrue(parent.getChildAt(0) instanceof VungleBanner);
        assertEquals(View.VISIBLE, parent.getVisibility());
        // The expected size is 320 by 50 dp, rounded to pixels as DeviceUtil.getPxFromDP does; at
        // density 2.0 that is 640 by 100 pixels.
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (320 * density + 0.5f), parent.getChildAt(0).getLayoutParams().width);
        assertEquals((int) (50 * density + 0.5f), parent.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void nativeIsNotSupportedAndPlatformIsVungle() {
        listener.take();
        adapter.loadNativeAd("v-n", activity, listener);
        adapter.showNativeAd("v-n", null, 0, listener);
        // Both the native load and the native show must report AdTypeNotSupport, and the placement
        // must stay invalid.
        assertEquals("error v-n " + AdError.AdTypeNotSupport + ", error v-n " + AdError.AdTypeNotSupport, listener.take());
        assertFalse(adapter.isValid("v-n"));
        assertEquals("vungle", adapter.getPlatform());
        assertEquals("6.7.0.1", adapter.getPlatformVersion());
    }
}
