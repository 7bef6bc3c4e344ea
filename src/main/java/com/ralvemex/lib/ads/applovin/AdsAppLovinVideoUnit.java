/*
 * Wraps one AppLovin incentivized interstitial zone. Unlike the page unit, the SDK object is
 * created once in the constructor and keeps the loaded ad itself, so readiness is asked of it
 * through isAdReadyToDisplay rather than taken from a held ad reference. startLoad preloads
 * through that object, and the load callbacks update the flags and notify AdsAppLovinController.
 * startShow passes all four listeners to show. On close, the success value comes from
 * m_isCompleted: startShow resets it to false, and videoPlaybackEnded sets it from fullyWatched.
 */
package com.ralvemex.lib.ads.applovin;

import android.content.Context;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.ralvemex.lib.ads.AdsBaseUnit;
import com.ralvemex.lib.ads.AdsGroupController;

import java.util.Map;

public class AdsAppLovinVideoUnit extends AdsBaseUnit {

    //AppLovin support
    private AppLovinIncentivizedInterstitial m_ad = null;
    private AppLovinAdDisplayListener m_displayListener = null;
    private AppLovinAdClickListener m_clickListener = null;
    private AppLovinAdVideoPlaybackListener m_videoPlaybackListener = null;
    private AppLovinAdRewardListener m_rewardListener = null;

    AdsAppLovinVideoUnit(Context context, String placement) {
        m_logTag = "AdsAppLovinVideoUnit";
        m_adsType = AdsGroupController.AdsType.Video;
        m_context = context;
        m_placementID = placement;

        // This single object is used for every preload and show this unit performs.
        m_ad = AppLovinIncentivizedInterstitial.create(m_placementID, AppLovinSdk.getInstance(m_context));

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
                // Example: if playback ended with fullyWatched false, this reports
                // onAdsClosed(m_unitID, false, Video); if no playback-end event arrived,
                // m_isCompleted is still false from startShow.
                AdsAppLovinController.onAdsClosed(m_unitID, m_isCompleted, m_adsType);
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
                // This is the only place that sets completion to true; adHidden reads it when
                // reporting the close.
                m_isCompleted = fullyWatched;
                if(m_isCompleted){
                    Log.i(m_logTag, m_placementID + " Video Complete");
                }else{
                    Log.i(m_logTag, m_placementID + " Video not Complete");
                }
            }
        };

        m_rewardListener = new AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {

            }

            @Override
            public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {

            }

            @Override
            public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {

            }

            @Override
            public void validationRequestFailed(AppLovinAd appLovinAd, int i) {

            }

            @Override
            public void userDeclinedToViewAd(AppLovinAd appLovinAd) {

            }
        };
    }

    public void startLoad() {
        // A call made while a preload is pending does nothing; the pending callback sends the
        // notification.
        if (!m_isInLoad) {
            if (m_isBroken) {
                // A broken unit reports a load error with isNofill false and starts no preload.
                AdsAppLovinController.onAdsLoadError(m_placementID, false);
            } else {
                // Asking the SDK object means an ad preloaded but not yet shown is reported ready
                // without a new request.
                m_isReady = m_ad.isAdReadyToDisplay();
                if (m_isReady) {
                    AdsAppLovinController.onAdsReady(m_placementID);
                } else {
                    m_isInLoad = true;
                    Log.i(m_logTag, m_placementID + " Load");
                    m_ad.preload(new AppLovinAdLoadListener() {
                        @Override
                        public void adReceived(AppLovinAd appLovinAd) {
                            Log.i(m_logTag, m_placementID + " Ready");
                            m_isReady = true;
                            m_isInLoad = false;
                            AdsAppLovinController.onAdsReady(m_placementID);
                        }

                        @Override
                        public void failedToReceiveAd(int errorCode) {
                            String errorReason = "Unknown";
                            boolean isNoFill = false;
                            // As in the page unit, codes only pick the logged reason; only 204
                            // reports no-fill, and unlisted codes log "Unknown".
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
                            // Clearing the in-load flag allows a later startLoad to retry.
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
        // Readiness is asked of the SDK object again so a stale flag cannot start a show.
        m_isReady = m_ad.isAdReadyToDisplay();
        if (!m_isReady || m_isBroken) {
            // The caller's unitID is used because m_unitID still holds the previous show's ID or
            // the default.
            AdsAppLovinController.onAdsClosed(unitID, false, m_adsType);
            return;
        }

        m_unitID = unitID;
        m_isReady = false;
        // Resetting completion keeps a previous show's fully watched result from counting for this
        // one.
        m_isCompleted = false;
        m_isInShown = true;

        // The reward listener is passed along with the display, click and playback listeners, so
        // all of this show's events reach this unit.
        m_ad.show(m_context, m_rewardListener, m_videoPlaybackListener, m_displayListener, m_clickListener);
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
