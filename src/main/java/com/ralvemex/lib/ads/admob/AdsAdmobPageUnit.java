/*
 * Wraps one Google Mobile Ads interstitial per placement for AdsAdmobController. startLoad
 * requests an InterstitialAd and stores it in m_ad, startShow shows it under the caller's unitID,
 * and the shared m_contentCallback turns the SDK's click, dismiss and show-failure events into
 * controller calls. Readiness is rederived from whether m_ad is held, and destroy detaches and
 * drops the ad.
 */
package com.ralvemex.lib.ads.admob;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ralvemex.lib.ads.AdsBaseUnit;
import com.ralvemex.lib.ads.AdsGroupController;

/**
 * Interstitial ("Page") unit for one ad unit id. A load gives one InterstitialAd, which is shown
 * once and released in destroy.
 */
public class AdsAdmobPageUnit extends AdsBaseUnit {

    private Activity m_activity = null;
    private InterstitialAd m_ad = null;
    private FullScreenContentCallback m_contentCallback = null;

    AdsAdmobPageUnit(Activity activity, String placement) {
        m_logTag = "AdsAdmobPageUnit";
        m_adsType = AdsGroupController.AdsType.Page;
        m_activity = activity;
        m_placementID = placement;

        // Built once and attached to each ad as it loads; its handlers read m_unitID when they
        // fire, so they report the ID set by the latest startShow.
        m_contentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Log.i(m_logTag, m_placementID + " Show");
            }

            @Override
            public void onAdClicked() {
                Log.i(m_logTag, m_placementID + " Click");
                AdsAdmobController.onAdsClicked(m_unitID);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.i(m_logTag, m_placementID + " Close");

                // An interstitial's close always reports success.
                m_isReady = false;
                m_isInShown = false;
                AdsAdmobController.onAdsClosed(m_unitID, true, m_adsType);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.i(m_logTag, m_placementID + " Show failed by " + adError.getMessage());
                m_isReady = false;
                m_isInShown = false;
                AdsAdmobController.onAdsClosed(m_unitID, false, m_adsType);
            }
        };
    }

    public void startLoad() {
        // While a request is in flight, a second call does nothing and gives no callback; the
        // pending request's result answers both.
        if (!m_isInLoad) {
            if (m_isBroken) {
                // A broken unit answers at once with a load error that is not no-fill, without a
                // request to the SDK.
                AdsAdmobController.onAdsLoadError(m_placementID, false);
            } else {
                // An ad already held is reported ready again without another request.
                m_isReady = m_ad != null;
                if (m_isReady) {
                    AdsAdmobController.onAdsReady(m_placementID);
                } else {
                    m_isInLoad = true;
                    Log.i(m_logTag, m_placementID + " Load");
                    InterstitialAd.load(m_activity, m_placementID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            Log.i(m_logTag, m_placementID + " Ready");
                            m_ad = interstitialAd;
                            // Attached before onAdsReady, so a show started from that report
                            // already has its handlers in place.
                            m_ad.setFullScreenContentCallback(m_contentCallback);

                            m_isReady = true;
                            m_isInLoad = false;
                            AdsAdmobController.onAdsReady(m_placementID);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Every other code reports isNoFill false; m_ad stays null, so the
                            // next startLoad sends a new request.
                            boolean isNoFill = (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL);
                            Log.i(m_logTag, m_placementID + " Load Error " + loadAdError.getCode() + " by " + loadAdError.getMessage());
                            m_isInLoad = false;
                            m_isReady = false;
                            AdsAdmobController.onAdsLoadError(m_placementID, isNoFill);
                        }
                    });
                }
            }
        }
    }

    public void startShow(int unitID) {
        // Readiness is taken from m_ad rather than the stored flag. With no ad, the close is
        // reported as failed at once; the controller has already filed the unit under unitID, so
        // that close destroys it.
        m_isReady = m_ad != null;
        if (!m_isReady || m_isBroken) {
            AdsAdmobController.onAdsClosed(unitID, false, m_adsType);
            return;
        }

        // Set before show, so the callbacks report this show's ID.
        m_unitID = unitID;
        m_isReady = false;
        m_isCompleted = false;
        m_isInShown = true;

        // Nothing is reported here; the outcome arrives later through m_contentCallback.
        m_ad.show(m_activity);
    }

    public boolean isReady() {
        return m_isReady;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (m_ad != null) {
            // Detaching the callback keeps a late event on the dropped ad from reaching the
            // controller; with m_ad null, a later startLoad would request a new ad.
            m_ad.setFullScreenContentCallback(null);
            m_ad = null;
        }
    }
}
