/*
 * Wraps one Audience Network interstitial for a placement, created with its listener in the
 * constructor and kept for the unit's life. startLoad asks it to load, startShow shows it under
 * the caller's unitID, and the listener turns load results, clicks and dismissals into
 * AdsFacebookController calls. Readiness is read from the ad's isAdLoaded. onRestart, driven by
 * the controller, closes a show that the activity's restart cut off.
 */
package com.ralvemex.lib.ads.facebook;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ralvemex.lib.ads.AdsBaseUnit;
import com.ralvemex.lib.ads.AdsGroupController;

/**
 * Interstitial ("Page") unit for one placement. It wraps one Audience Network InterstitialAd, made
 * in the constructor and released in destroy.
 */
public class AdsFacebookPageUnit extends AdsBaseUnit {

    private InterstitialAd m_ad = null;

    AdsFacebookPageUnit(Context context, String placement) {
        m_logTag = "AdsFacebookPageUnit";
        m_adsType = AdsGroupController.AdsType.Page;
        m_context = context;
        m_placementID = placement;

        m_ad = new InterstitialAd(m_context, m_placementID);
        // One listener serves every load and show; its handlers read m_unitID when they fire, so
        // clicks and closes carry the ID of the latest startShow.
        m_ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                Log.i(m_logTag, m_placementID + " Ready");
                m_isReady = true;
                m_isInLoad = false;
                AdsFacebookController.onAdsReady(m_placementID);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Only NO_FILL_ERROR_CODE counts as no-fill; every other code reports false.
                boolean isNoFill = (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE);
                Log.i(m_logTag, m_placementID + " Load Error " + adError.getErrorCode() + " by " + adError.getErrorMessage());
                m_isInLoad = false;
                m_isReady = false;
                AdsFacebookController.onAdsLoadError(m_placementID, isNoFill);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.i(m_logTag, m_placementID + " Show");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.i(m_logTag, m_placementID + " Impression");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i(m_logTag, m_placementID + " Click");
                AdsFacebookController.onAdsClicked(m_unitID);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.i(m_logTag, m_placementID + " Close");

                // An interstitial's close always reports success.
                m_isReady = false;
                m_isInShown = false;
                AdsFacebookController.onAdsClosed(m_unitID, true, m_adsType);
            }
        });
    }

    public void startLoad() {
        // While a load is in flight, a second call does nothing and gives no callback; the pending
        // load's result answers both.
        if (!m_isInLoad) {
            if (m_isBroken) {
                // A broken unit answers at once with a load error that is not no-fill, without
                // asking the SDK.
                AdsFacebookController.onAdsLoadError(m_placementID, false);
            } else {
                // An ad already loaded is reported ready again without another request.
                m_isReady = m_ad.isAdLoaded();
                if (m_isReady) {
                    AdsFacebookController.onAdsReady(m_placementID);
                } else {
                    m_isInLoad = true;
                    Log.i(m_logTag, m_placementID + " Load");
                    m_ad.loadAd();
                }
            }
        }
    }

    public void startShow(int unitID) {
        // Readiness comes from the SDK rather than the stored flag; with nothing loaded, or once
        // broken, the show is closed as failed at once.
        m_isReady = m_ad.isAdLoaded();
        if (!m_isReady || m_isBroken) {
            AdsFacebookController.onAdsClosed(unitID, false, m_adsType);
            return;
        }

        // Set before show, so the listener reports this show's ID.
        m_unitID = unitID;
        m_isReady = false;
        m_isCompleted = false;
        m_isInShown = true;

        // A false return is closed as failed here; after a true one, the close comes later through
        // onInterstitialDismissed.
        if (!m_ad.show()) {
            Log.i(m_logTag, m_placementID + " Show failed");
            m_isInShown = false;
            AdsFacebookController.onAdsClosed(m_unitID, false, m_adsType);
        }
    }

    public boolean isReady() {
        return m_isReady;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the SDK ad made in the constructor; m_ad is not recreated afterwards.
        m_ad.destroy();
    }

    @Override
    public void onRestart() {
        // A restart during a show closes it as failed and breaks the unit for good.
        if (m_isInShown && !m_isBroken) {
            m_isReady = false;
            m_isBroken = true;
            m_isInShown = false;

            // That close goes through the controller, which destroys this unit and releases m_ad.
            AdsFacebookController.onAdsClosed(m_unitID, false, m_adsType);
        }
    }
}
