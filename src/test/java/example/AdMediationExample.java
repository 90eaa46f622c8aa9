/*
 * Placement ids and the app key are built from getPlatform, so each printed line is labelled with
 * its network. Calling take after each step splits the output by ad type.
 */
package example;

import android.app.Activity;
import android.widget.FrameLayout;

import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.mediation.ironsource.IronsourceAdapter;
import com.minovex.adsdk.mediation.vungle.VungleAdapter;

import free.cross.word.game.scramble.puzzles.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the part of the ad mediation SDK: creates both adapters, inits them, loads and shows ads,
 * and prints every listener callback. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMediationExample {

    @Test
    public void mediate() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Typed as the base class, so only the Adapter contract is used.
        Adapter[] adapters = {new IronsourceAdapter(), new VungleAdapter()};
        for (Adapter adapter : adapters) {
            // A fresh listener per adapter keeps one network's events out of the other's output.
            AdEvents listener = new AdEvents();
            String name = adapter.getPlatform();
            adapter.init(AndroidHost.app(), name + "-app", listener, null);
            adapter.loadInterstitialAd(name + "-inter", activity, listener);
            adapter.showInterstitialAd(name + "-inter", listener);
            System.out.println(name + " interstitial: " + listener.take());
            adapter.loadRewardedVideoAd(name + "-video", activity, listener);
            adapter.showRewardedVideoAd(name + "-video", listener);
            System.out.println(name + " rewarded video: " + listener.take());
            // A new parent for each adapter means the printed child count covers that adapter's
            // banner only. The IronSource test expects banners to be unsupported, so its parent
            // should stay empty.
            FrameLayout parent = new FrameLayout(activity);
            adapter.loadBannerAd(name + "-banner", activity, BannerSize.BANNER, listener);
            adapter.showBannerAd(name + "-banner", parent, listener);
            System.out.println(name + " banner: " + listener.take() + "; views in parent " + parent.getChildCount());
            // Only a load is done for native ads; the adapter tests expect both adapters to refuse
            // it with AdTypeNotSupport.
            adapter.loadNativeAd(name + "-native", activity, listener);
            System.out.println(name + " native: " + listener.take());
        }
    }
}
