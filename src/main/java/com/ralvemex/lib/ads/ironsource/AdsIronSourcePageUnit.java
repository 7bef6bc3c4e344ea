/*
 * Tracks one interstitial placement through load and show on the IronSource demand-only SDK,
 * keeping its state in the AdsBaseUnit fields and reporting outcomes to AdsIronSourceController.
 * The controller calls startLoad and startShow, and the controller's SDK listener calls the on*
 * handlers on the UI thread.
 */
package com.ralvemex.lib.ads.ironsource;

import android.util.Log;

import com.ralvemex.lib.ads.AdsBaseUnit;
import com.ralvemex.lib.ads.AdsGroupController;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

public class AdsIronSourcePageUnit extends AdsBaseUnit {

    AdsIronSourcePageUnit(String placement) {
        m_logTag = "AdsIronSourcePageUnit";
        m_adsType = AdsGroupController.AdsType.Page;
        m_placementID = placement;
    }


    /**
     * m_isInLoad makes repeated calls no-ops until onAdsReady or onAdsLoadError clears it. A
     * broken unit fails at once with isNoFill false, and an ad the SDK already holds is reported
     * ready without a new load.
     */
    public void startLoad() {
        if (m_isInLoad) {
            return;
        }

        if (m_isBroken) {
            AdsIronSourceController.onAdsLoadError(m_placementID, false, m_adsType);
            return;
        }

        m_isReady = IronSource.isISDemandOnlyInterstitialReady(m_placementID);
        if (m_isReady) {
            AdsIronSourceController.onAdsReady(m_placementID, m_adsType);
            return;
        }

        m_isInLoad = true;
        Log.i(m_logTag, m_placementID + " Load");

        IronSource.loadISDemandOnlyInterstitial(m_placementID);
    }

    public void startShow(int unitID) {

        // Readiness is re-read from the SDK rather than taken from the flag. If the ad is not
        // ready, a close with success false is reported instead of showing.
        m_isReady = IronSource.isISDemandOnlyInterstitialReady(m_placementID);
        if ((!m_isReady) || m_isBroken) {
            AdsIronSourceController.onAdsClosed(unitID, false, m_adsType);
            return;
        }

        m_unitID = unitID;
        // Clearing the flag makes isAdsReady report false for this unit once a show has started.
        m_isReady = false;
        m_isCompleted = false;
        m_isInShown = true;

        IronSource.showISDemandOnlyInterstitial(m_placementID, m_placementID);
    }

    public boolean isReady() {
        return m_isReady;
    }

    public void onAdsReady() {
        Log.i(m_logTag, m_placementID + " Ready");
        m_isInLoad = false;
        m_isReady = true;

        AdsIronSourceController.onAdsReady(m_placementID, m_adsType);
    }

    public void onAdsLoadError(IronSourceError error) {
        Log.i(m_logTag, m_placementID + " Load Error by " + error.getErrorCode() + ": " + error.getErrorMessage());

        // Only SDK error code 519 is passed on as no-fill; every other code is reported as a plain
        // load error.
        boolean isNoFill = error.getErrorCode() == 519;

        m_isInLoad = false;
        m_isReady = false;

        AdsIronSourceController.onAdsLoadError(m_placementID, isNoFill, m_adsType);
    }

    public void onAdsClosed() {
        Log.i(m_logTag, m_placementID + " Close");
        m_isReady = false;
        m_isInShown = false;


        // A close after a show counts as success, unlike onAdsShowFailed.
        AdsIronSourceController.onAdsClosed(m_unitID, true, m_adsType);
    }


    public void onAdsShowFailed() {
        Log.i(m_logTag, m_placementID + " Close");
        m_isReady = false;
        m_isInShown = false;

        AdsIronSourceController.onAdsClosed(m_unitID, false, m_adsType);
    }

    public void onAdsShown() {
        Log.i(m_logTag, m_placementID + " Show");
    }

    public void onAdsClicked() {
        Log.i(m_logTag, m_placementID + " Click");
        AdsIronSourceController.onAdsClicked(m_unitID);
    }

}
