/*
 * Tracks one rewarded-video placement on the IronSource demand-only SDK. Readiness is always read
 * from the SDK, and success depends on whether the reward event arrived before close. The
 * controller keeps one unit per placement and reuses it for every show of that placement.
 */
package com.ralvemex.lib.ads.ironsource;

import android.util.Log;

import com.ralvemex.lib.ads.AdsBaseUnit;
import com.ralvemex.lib.ads.AdsGroupController;
import com.ironsource.mediationsdk.IronSource;

public class AdsIronSourceVideoUnit extends AdsBaseUnit {

    AdsIronSourceVideoUnit(String placement) {
        m_logTag = "AdsIronSourceVideoUnit";
        m_adsType = AdsGroupController.AdsType.Video;
        m_placementID = placement;
    }


    /**
     * No load is requested here; readiness comes only from the SDK availability query in isReady.
     */
    public void startLoad() {
        Log.i(m_logTag, m_placementID + " Virtual Load");
    }

    public void startShow(int unitID) {

        if (!(isReady())) {
            AdsIronSourceController.onAdsClosed(unitID, false, m_adsType);
            return;
        }

        m_unitID = unitID;
        // Reset so that a reward from an earlier show cannot make this show count as completed.
        m_isCompleted = false;
        m_isInShown = true;

        IronSource.showISDemandOnlyRewardedVideo(m_placementID, m_placementID);
    }

    public boolean isReady() {
        m_isReady = IronSource.isISDemandOnlyRewardedVideoAvailable(m_placementID);
        return m_isReady;
    }

    public void onAdsClosed() {
        Log.i(m_logTag, m_placementID + " Close");
        m_isInShown = false;

        // Success is true only when onAdsCompleted ran since the latest startShow.
        AdsIronSourceController.onAdsClosed(m_unitID, m_isCompleted, m_adsType);
    }


    public void onAdsShowFailed() {
        Log.i(m_logTag, m_placementID + " Show Fail");
        m_isInShown = false;

        AdsIronSourceController.onAdsClosed(m_unitID, false, m_adsType);
    }

    public void onAdsCompleted() {
        Log.i(m_logTag, m_placementID + " Completed");

        m_isCompleted = true;
    }

    public void onAdsShown() {
        Log.i(m_logTag, m_placementID + " Show");
    }


    public void onAdsClicked() {
        Log.i(m_logTag, m_placementID + " Click");

        AdsIronSourceController.onAdsClicked(m_unitID);
    }


}
