/*
 * Records each callback as a short string in arrival order, so a test can compare a whole sequence
 * with one string. The init overloads write "init" and "init error", and the load and show
 * overloads write the placement id. take joins the record with ", " and empties it, so each take
 * returns only the events since the previous one.
 */
package example;

import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.IInitListener;
import com.minovex.adsdk.common.util.AdError;

import java.util.ArrayList;
import java.util.List;

/** Listens as the mediation SDK would and keeps every callback, in order, as text. */
public class AdEvents implements IInitListener, Adapter.IAdLoadListener, Adapter.IAdShowListener {
    /**
     * Public so tests can count or inspect single entries without clearing them, which take would
     * do.
     */
    public final List<String> events = new ArrayList<>();

    @Override
    public void onSuccess() {
        events.add("init");
    }

    @Override
    public void onError(AdError error) {
        events.add("init error " + error);
    }

    @Override
    public void onSuccess(String placementId) {
        events.add("loaded " + placementId);
    }

    @Override
    public void onError(String placementId, AdError error) {
        events.add("error " + placementId + " " + error);
    }

    @Override
    public void onADShow(String placementId) {
        events.add("show " + placementId);
    }

    @Override
    public void onADClose(String placementId) {
        events.add("close " + placementId);
    }

    @Override
    public void onADClick(String placementId) {
        events.add("click " + placementId);
    }

    @Override
    public void onRewardedVideoCompleted(String placementId) {
        events.add("reward " + placementId);
    }

    /** The events so far, one line, then forgets them. */
    public String take() {
        String text = String.join(", ", events);
        events.clear();
        return text;
    }
}
