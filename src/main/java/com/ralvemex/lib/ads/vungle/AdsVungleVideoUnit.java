/*
 * Loads and plays the video ad for one placement through the SDK, tracking load and show flags
 * inherited from AdsBaseUnit. It reports each outcome to AdsVungleController. A load first checks
 * whether the SDK can already play the placement; otherwise it waits for callbacks that are
 * reposted to the activity's UI thread. A show ends in one close report, carrying the SDK's
 * completed flag, or in a forced failed close from onRestart. After onRestart the unit is broken
 * and refuses further loads and shows.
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

public class AdsVungleVideoUnit extends AdsBaseUnit {

    private Activity m_activity = null;

    /**
     * Package-private; built by the controller's loadAds with the controller's activity.
     */
    AdsVungleVideoUnit(Activity activity, String placement) {

        m_logTag = "AdsVungleVideoUnit";
        m_adsType = AdsGroupController.AdsType.Video;
        m_activity = activity;
        m_placementID = placement;
    }

    /**
     * Repeat calls during a pending load do nothing. A broken unit fails straight away. If the SDK
     * already has a playable ad, ready is reported synchronously and no load is made.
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

                            // State changes and controller calls are moved onto the UI thread so
                            // they run in order with isReady and onRestart.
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
                                    // There is no m_isInLoad check here, so this error is reported
                                    // even if isReady has already ended the load.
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
     * Checks playability with the SDK rather than the cached flag. If the ad is unavailable or the
     * unit is broken, a failed close is sent at once, and the controller destroys this unit.
     */
    public void startShow(final int unitID) {

        m_isReady = Vungle.canPlayAd(m_placementID);

        if(!m_isReady || m_isBroken) {
            AdsVungleController.onAdsClosed(unitID, false, m_adsType);

        } else {

            // Stored so the asynchronous callbacks and onRestart close the right caller's show.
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
                            // A video is reported as completed only when the SDK says it was
                            // watched to the end. This value decides the success argument of the
                            // close report.
                            m_isCompleted = completed;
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
     * Polls the SDK. A pending load that has become playable is finished and reported here, so the
     * later onAdLoad runnable finds m_isInLoad false and does not report twice.
     */
    public boolean isReady() {

        boolean isReady = Vungle.canPlayAd(m_placementID);

        if(!m_isReady && isReady && m_isInLoad) {
            m_isReady = true;
            m_isInLoad = false;
            AdsVungleController.onAdsReady(m_placementID);
        }

        // Follows the SDK result, so readiness drops to false when the SDK stops offering the ad.
        m_isReady = isReady;

        return m_isReady;
    }

    /**
     * A show still open at restart is closed as failed. m_isInShown is cleared so late SDK
     * callbacks are ignored, and m_isBroken is set so later loads and shows fail.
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
