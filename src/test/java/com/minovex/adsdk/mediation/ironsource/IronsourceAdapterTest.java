/*
 * Tests the IronSource adapter through the listener calls it makes, which AdEvents records as
 * text. A load followed by a show must produce loaded, show, click, then reward for rewarded
 * video, then close, in that order. Other cases cover showing an unloaded placement, mapping load
 * error codes, unsupported banner and native ads, consent, an activity with no window, and reset.
 * The assertions read events right after each call, so every callback is expected to arrive
 * synchronously.
 */
package com.minovex.adsdk.mediation.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Window;

import com.ironsource.mediationsdk.IronSource;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.util.AdError;

import example.AdEvents;
import example.AndroidHost;
import free.cross.word.game.scramble.puzzles.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IronsourceAdapterTest {
    /**
     * JUnit creates a new instance for each test, so this adapter and listener start empty every
     * time.
     */
    private final IronsourceAdapter adapter = new IronsourceAdapter();
    private final AdEvents listener = new AdEvents();
    private Activity activity;

    @Before
    public void setUp() {
        // setup() builds a created, started and resumed activity that has a window; the no-window
        // test shows that a load needs one.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Init with null settings must be accepted.
        adapter.init(AndroidHost.app(), "app-key", listener, null);
    }

    @Test
    public void interstitialLoadsAndShows() {
        adapter.loadInterstitialAd("is-i", activity, listener);
        adapter.showInterstitialAd("is-i", listener);
        assertEquals("loaded is-i, show is-i, click is-i, close is-i", listener.take());
    }

    @Test
    public void rewardedVideoLoadsAndShowsWithReward() {
        adapter.loadRewardedVideoAd("is-r", activity, listener);
        adapter.showRewardedVideoAd("is-r", listener);
        assertEquals("loaded is-r, show is-r, click is-r, reward is-r, close is-r", listener.take());
    }

    @Test
    public void showWithoutALoadedAdIsInvalid() {
        adapter.showInterstitialAd("is-none", listener);
        adapter.showRewardedVideoAd("is-none", listener);
        // Nothing was loaded for this placement, so both show calls must fail with InvalidAd.
        assertEquals("error is-none " + AdError.InvalidAd + ", error is-none " + AdError.InvalidAd, listener.take());
    }

    @Test
    public void loadFailuresMapByErrorCode() {
        String[] expected = {AdError.NoFill.toString(), AdError.NetwrokError.toString(), AdError.AdLoadFail.toString()};
        // The code at each index is expected to map to the AdError at the same index in expected;
        // startsWith allows a detail to be appended.
        int[] codes = {509, 520, 1000};
        for (int i = 0; i < codes.length; i++) {
            // Makes the next load of that placement fail with the given code, so both ad types get
            // the same code in each round.
            IronSource.failNextLoad("is-fail-i", codes[i]);
            adapter.loadInterstitialAd("is-fail-i", activity, listener);
            IronSource.failNextLoad("is-fail-r", codes[i]);
            adapter.loadRewardedVideoAd("is-fail-r", activity, listener);
            assertTrue(listener.events.get(0).startsWith("error is-fail-i " + expected[i]));
            assertTrue(listener.events.get(1).startsWith("error is-fail-r " + expected[i]));
            // Clears the recorded events so that indexes 0 and 1 refer only to the next round.
            listener.take();
        }
        assertTrue(AdError.AdLoadFail.toString().endsWith("ad load fail"));
    }

    @Test
    public void bannerAndNativeAreNotSupported() {
        adapter.loadBannerAd("is-b", activity, BannerSize.BANNER, listener);
        adapter.showBannerAd("is-b", null, listener);
        adapter.loadNativeAd("is-n", activity, listener);
        adapter.showNativeAd("is-n", null, 0, listener);
        // All four calls, loads and shows, must report AdTypeNotSupport. The size check stops an
        // empty list from passing this loop.
        for (String event : listener.events) {
            assertTrue(event.endsWith(AdError.AdTypeNotSupport.toString()));
        }
        assertEquals(4, listener.events.size());
    }

    @Test
    public void consentRefusedBeforeTheFirstLoadStays() {
        // Consent refused before the first load must still be false after the load has run.
        adapter.setConsent(false);
        adapter.loadInterstitialAd("is-c", activity, listener);
        assertFalse(IronSource.getConsent());
    }

    @Test
    public void anActivityWithoutAWindowFailsTheFirstLoadOnly() {
        // An activity whose getWindow returns null.
        Activity noWindow = new Activity() {
            @Override
            public Window getWindow() {
                return null;
            }
        };
        adapter.loadInterstitialAd("is-w", noWindow, listener);
        // Without a window the first load fails as a platform init failure. The next load with a
        // real window must succeed, so that failure is not kept.
        assertTrue(listener.take().startsWith("error is-w " + AdError.PlatformInitFail));
        adapter.loadInterstitialAd("is-w", activity, listener);
        assertEquals("loaded is-w", listener.take());
    }

    @Test
    public void validityResetAndPlatform() {
        assertFalse(adapter.isValid("is-v"));
        adapter.loadRewardedVideoAd("is-v", activity, listener);
        assertTrue(adapter.isValid("is-v"));
        listener.take();

        // After reset, a load callback that arrives late for this placement must produce no event
        // at all.
        adapter.reset();
        adapter.onRewardedVideoAdLoadSuccess("is-v");
        assertEquals("", listener.take());
        assertEquals("ironsource", adapter.getPlatform());
        assertEquals("6.10.2.2", adapter.getPlatformVersion());
    }
}
