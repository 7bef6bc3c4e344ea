/*
 * Wraps one AppLovin interstitial zone: it loads a single ad through the SDK ad service, holds it
 * in m_ad, and shows it in an interstitial dialog. startLoad either reports an ad it already holds
 * as ready or starts an asynchronous load whose callbacks set m_ad and the flags and notify
 * AdsAppLovinController. startShow uses up the held ad and sets m_ad to null, so each loaded ad is
 * shown at most once. The display, click and playback listeners are built once in the constructor
 * and attached to every dialog.
 */
package com.ralvemex.lib.ads.applovin;

import android.content.Context;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.ralvemex.lib.ads.AdsBaseUnit;
import com.ralvemex.lib.ads.AdsGroupController;

public class AdsAppLovinPageUnit extends AdsBaseUnit {

    //AppLovin support
    private AppLovinAd m_ad = null;
    /**
     * These listeners are reused across every dialog this unit shows; they report under m_unitID,
     * which startShow sets.
     */
    private AppLovinAdDisplayListener m_displayListener = null;
    private AppLovinAdClickListener m_clickListener = null;
    private AppLovinAdVideoPlaybackListener m_videoPlaybackListener = null;

    AdsAppLovinPageUnit(Context context, String placement) {
        m_logTag = "AdsAppLovinPageUnit";
        m_adsType = AdsGroupController.AdsType.Page;
        m_context = context;
        m_placementID = placement;

        m_displayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                Log.i(m_logTag, m_placementID + " Show");
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                Log.i(m_logTag, m_placementID + " Close");

                m_isReady = false;
                m_isInShown = false;
                // An interstitial close is always reported as successful, whatever the playback
                // listener saw.
                AdsAppLovinController.onAdsClosed(m_unitID, true, m_adsType);
            }
        };

        m_clickListener = new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                Log.i(m_logTag, m_placementID + " Click");
                AdsAppLovinController.onAdsClicked(m_unitID);
            }
        };

        m_videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                Log.i(m_logTag, m_placementID + " Video Start");
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                // Playback completion is only logged here and does not affect the success value
                // reported on close.
                if(fullyWatched){
                    Log.i(m_logTag, m_placementID + " Video Complete");
                }else{
                    Log.i(m_logTag, m_placementID + " Video not Complete");
                }
            }
        };
    }

    public void startLoad() {
        // While a request is pending, further calls do nothing; the pending request's callback is
        // the only notification.
        if (!m_isInLoad) {
            // A broken unit reports a load error with isNofill false without contacting the SDK.
            if (m_isBroken) {
                AdsAppLovinController.onAdsLoadError(m_placementID, false);
            } else {
                // Readiness is recomputed from the held ad, so an ad received earlier but not yet
                // shown is reported ready again instead of being reloaded.
                m_isReady = m_ad != null;
                if (m_isReady) {
                    // Is ready , refresh
                    AdsAppLovinController.onAdsReady(m_placementID);
                }else{
                    m_isInLoad = true;
                    Log.i(m_logTag, m_placementID + " Load");
                    // The placement ID is used directly as the AppLovin zone ID.
                    AppLovinSdk.getInstance(m_context).getAdService().loadNextAdForZoneId(m_placementID, new AppLovinAdLoadListener() {
                        @Override
                        public void adReceived(AppLovinAd appLovinAd) {
                            Log.i(m_logTag, m_placementID + " Ready");
                            m_ad = appLovinAd;

                            m_isReady = true;
                            m_isInLoad = false;
                            AdsAppLovinController.onAdsReady(m_placementID);
                        }

                        @Override
                        public void failedToReceiveAd(int errorCode) {
                            String errorReason = "Unknown";
                            boolean isNoFill = false;
                            // Codes map to text only for the log, and only 204 sets isNoFill; for
                            // example -102 logs "timeout" but reports isNofill false, and any
                            // unlisted code logs "Unknown".
                            switch (errorCode) {
                                case 204:
                                    errorReason = "no fill";
                                    isNoFill = true;
                                    break;
                                case -103:
                                    errorReason = "network error";
                                    break;
                                case -800:
                                    errorReason = "invalid request";
                                    break;
                                case -102:
                                    errorReason = "timeout";
                                    break;
                            }

                            Log.i(m_logTag, m_placementID + " Load Error " + errorCode + " by " + errorReason);
                            // Clearing the in-load flag lets the next startLoad retry the request.
                            m_isInLoad = false;
                            m_isReady = false;
                            AdsAppLovinController.onAdsLoadError(m_placementID, isNoFill);
                        }
                    });
                }
            }
        }
    }

    public void startShow(int unitID) {
        // Readiness comes from whether an ad is held, not from the flag's last value.
        m_isReady = m_ad != null;
        if (!m_isReady || m_isBroken) {
            // The passed unitID is used because m_unitID has not been set for this show yet.
            AdsAppLovinController.onAdsClosed(unitID, false, m_adsType);
            return;
        }

        // m_unitID is stored before the dialog opens so the listeners report the close and clicks
        // under this show's ID.
        m_unitID = unitID;
        m_isReady = false;
        m_isCompleted = false;
        m_isInShown = true;

        // A new dialog is created for each show; only the listeners are shared.
        AppLovinInterstitialAdDialog adDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(m_context),m_context);
        adDialog.setAdDisplayListener(m_displayListener);
        adDialog.setAdClickListener(m_clickListener);
        adDialog.setAdVideoPlaybackListener(m_videoPlaybackListener);
        adDialog.showAndRender(m_ad);

        // Dropping the ad after handing it to the dialog makes the next startLoad request a new
        // one.
        m_ad = null;
    }

    public boolean isReady() {
        return m_isReady;
    }

    public boolean isBroken() {
        return m_isBroken;
    }

    public int getUnitID() {
        return m_unitID;
    }
}
