/*
 * Wraps one Google Mobile Ads rewarded ad per placement for AdsAdmobController, in the same load,
 * show and destroy cycle as the interstitial unit. A separate reward listener, handed to show,
 * records in m_isCompleted whether the user earned the reward, and the dismiss handler reports
 * that flag as the show's success. pause and resume pass the activity to the held ad and are
 * driven by the controller's own pause and resume.
 */
package com.ralvemex.lib.ads.admob;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ralvemex.lib.ads.AdsBaseUnit;
import com.ralvemex.lib.ads.AdsGroupController;

/**
 * Rewarded video unit for one ad unit id. A load gives one RewardedAd, which is shown once and
 * released in destroy. A show succeeds only when the reward was earned.
 */
public class AdsAdmobVideoUnit extends AdsBaseUnit {

    private Activity m_activity = null;
    private RewardedAd m_ad = null;
    private FullScreenContentCallback m_contentCallback = null;
    /**
     * Created once and handed to every show; its only effect is to set m_isCompleted.
     */
    private OnUserEarnedRewardListener m_rewardListener = null;

    AdsAdmobVideoUnit(Activity activity, String placement) {
        m_logTag = "AdsAdmobVideoUnit";
        m_adsType = AdsGroupController.AdsType.Video;
        m_activity = activity;
        m_placementID = placement;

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

                // Success only when the reward was earned before the dismissal.
                m_isReady = false;
                m_isInShown = false;
                // Example: the user watches to the end, onUserEarnedReward sets m_isCompleted, and
                // dismissal reports true; a user who closes early leaves the false set by
                // startShow, so the close reports false.
                AdsAdmobController.onAdsClosed(m_unitID, m_isCompleted, m_adsType);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.i(m_logTag, m_placementID + " Show failed by " + adError.getMessage());
                // The failure goes out as false directly; the flag is cleared as well, so the unit
                // keeps no reward from this show.
                m_isCompleted = false;
                m_isReady = false;
                m_isInShown = false;
                AdsAdmobController.onAdsClosed(m_unitID, false, m_adsType);
            }
        };

        m_rewardListener = new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Log.i(m_logTag, m_placementID + " Video Complete");
                m_isCompleted = true;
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
                    RewardedAd.load(m_activity, m_placementID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            Log.i(m_logTag, m_placementID + " Ready");
                            m_ad = rewardedAd;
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
        // reported as failed at once; the controller has already filed the unit, so that close
        // destroys it.
        m_isReady = m_ad != null;
        if (!m_isReady || m_isBroken) {
            AdsAdmobController.onAdsClosed(unitID, false, m_adsType);
            return;
        }

        // Set before show, so the callbacks report this show's ID.
        m_unitID = unitID;
        m_isReady = false;
        // Reset here so that only a reward earned during this show can make its close succeed.
        m_isCompleted = false;
        m_isInShown = true;

        // The reward arrives through the listener passed here, not through m_contentCallback.
        m_ad.show(m_activity, m_rewardListener);
    }

    public boolean isReady() {
        return m_isReady;
    }

    /**
     * Without a held ad, as before a load completes or after destroy, pause does nothing, and
     * resume likewise.
     */
    public void pause() {
        if (m_ad != null) {
            m_ad.pause(m_activity);
        }
    }

    public void resume() {
        if (m_ad != null) {
            m_ad.resume(m_activity);
        }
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
