/*
 * Loads and plays the page ad for one placement through the SDK, keeping load and show state in
 * fields inherited from AdsBaseUnit. It reports every outcome to AdsVungleController. startLoad
 * reports ready at once when the SDK already holds an ad; otherwise it starts a load whose
 * callbacks run their state changes on the activity's UI thread. startShow plays the ad and ends
 * with exactly one close report, either from the SDK callbacks or from onRestart. onRestart marks
 * the unit broken, so every later load or show fails at once.
 */
package com.ralvemex.lib.ads.vungle;

import android.app.Activity;
import android.util.Log;

import com.ralvemex.lib.ads.AdsBaseUnit;
import com.ralvemex.lib.ads.AdsGroupController;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class AdsVunglePageUnit extends AdsBaseUnit {

    private Activity m_activity = null;

    /**
     * Package-private; only the controller's loadAds creates these.
     */
    AdsVunglePageUnit(Activity activity, String placement) {

        m_logTag = "AdsVunglePageUnit";
        m_adsType = AdsGroupController.AdsType.Page;
        m_activity = activity;
        m_placementID = placement;
    }

    /**
     * Does nothing while a load is pending. A broken unit reports an error without touching the
     * SDK. An ad the SDK can already play is reported ready synchronously, and no load is started.
     */
    public void startLoad() {
        if(!m_isInLoad) {

            if(m_isBroken) {
                AdsVungleController.onAdsLoadError(m_placementID, false);

            } else {
                m_isReady = Vungle.canPlayAd(m_placementID);

                if(m_isReady) {
                    AdsVungleController.onAdsReady(m_placementID);

                } else {
                    m_isInLoad = true;
                    Log.i(m_logTag, m_placementID+" Load");

                    LoadAdCallback callback = new LoadAdCallback() {
                        @Override
                        public void onAdLoad(String id) {
                            Log.i(m_logTag, m_placementID+" Ready");

                            // Reposts to the UI thread so state changes and controller calls run
                            // in order with isReady and onRestart.
                            m_activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // isReady may have ended this load and reported it already.
                                    if(!m_isInLoad) return;
                                    m_isReady = true;
                                    m_isInLoad = false;
                                    AdsVungleController.onAdsReady(m_placementID);
                                }
                            });
                        }

                        @Override
                        public void onError(String id, Throwable error) {
                            Log.i(m_logTag, m_placementID+" Load Error by "+error.getLocalizedMessage());

                            m_activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Unlike onAdLoad, this path does not check m_isInLoad, so an
                                    // error is reported even after isReady has ended the load.
                                    m_isInLoad = false;
                                    m_isReady = false;
                                    AdsVungleController.onAdsLoadError(m_placementID, false);
                                }
                            });
                        }
                    };

                    Vungle.loadAd(m_placementID, callback);
                }
            }

        }
    }

    /**
     * Asks the SDK again instead of trusting m_isReady. If the ad is not playable or the unit is
     * broken, it closes at once as a failure, and the controller then destroys this unit.
     */
    public void startShow(final int unitID) {

        m_isReady = Vungle.canPlayAd(m_placementID);

        if(!m_isReady || m_isBroken) {
            AdsVungleController.onAdsClosed(unitID, false, m_adsType);

        } else {
            // Kept so the SDK callbacks and onRestart report to the caller that asked for this
            // show.
            m_unitID = unitID;

            m_isReady = false;
            m_isCompleted = false;
            m_isInShown = true;

            // 展示广告
            AdConfig adConfig = new AdConfig();
            adConfig.setMuted(AdsVungleController.isAdsMuted());
            adConfig.setAutoRotate(true);

            Vungle.playAd(m_placementID, adConfig, new PlayAdCallback() {

                @Override
                public void onAdStart(String placementId) {
                    Log.i(m_logTag, m_placementID+" Show");
                }

                @Override
                public void onAdEnd(String placementId, final boolean completed, final boolean clicked) {
                    Log.i(m_logTag, m_placementID+" Close");

                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // onRestart may have closed this show already.
                            if(!m_isInShown) return;

                            // For this ad type, any ending counts as completed; the SDK's
                            // completed flag is not read. A click is reported before the close.
                            m_isCompleted = true;
                            m_isReady = false;
                            m_isInShown = false;

                            if(clicked) {
                                AdsVungleController.onAdsClicked(m_unitID);
                            }

                            AdsVungleController.onAdsClosed(m_unitID, m_isCompleted, m_adsType);
                        }
                    });
                }

                @Override
                public void onError(String placementId, Throwable error) {
                    Log.i(m_logTag, m_placementID+" Show failed");

                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!m_isInShown) return;
                            m_isCompleted = false;
                            m_isReady = false;
                            m_isInShown = false;

                            AdsVungleController.onAdsClosed(m_unitID, m_isCompleted, m_adsType);
                        }
                    });
                }
            });
        }
    }

    /**
     * Polls the SDK. If a pending load has become playable, it ends the load and reports ready
     * here; the later onAdLoad runnable then sees m_isInLoad false and skips a second report.
     */
    public boolean isReady() {

        boolean isReady = Vungle.canPlayAd(m_placementID);

        if(!m_isReady && isReady && m_isInLoad) {
            m_isReady = true;
            m_isInLoad = false;
            AdsVungleController.onAdsReady(m_placementID);
        }

        // Mirrors the SDK answer, so readiness can go back to false when the SDK no longer holds a
        // playable ad.
        m_isReady = isReady;

        return m_isReady;
    }

    /**
     * Treats a show that is still open at restart as failed and closes it. Clearing m_isInShown
     * makes any later end or error runnable return early; m_isBroken makes later loads and shows
     * fail.
     */
    public void onRestart() {
        if(m_isInShown && !m_isBroken) {
            m_isReady = false;
            m_isBroken = true;
            m_isInShown = false;

            AdsVungleController.onAdsClosed(m_unitID, false, m_adsType);
        }
    }
}
