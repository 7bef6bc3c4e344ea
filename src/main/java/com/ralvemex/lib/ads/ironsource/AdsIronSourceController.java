/*
 * Bridges the IronSource demand-only SDK for interstitial ("Page") and rewarded video ("Video")
 * ads to AdsGroupController, through static state shared by all calls. Callers run init first,
 * then use loadAds, isAdsReady and showAds by ads type and placement. Placement IDs beginning with
 * '_' are folded to "0" on the way in and expanded back on the way out. The two listeners
 * registered in init receive SDK events keyed by placement. They find the matching unit in the
 * per-placement page cache (page load events) or in the per-unitID showing maps (show events),
 * then run the unit's handler on the activity's UI thread. Units report back through the on*
 * forwarders, which relay to AdsGroupController.
 */
package com.ralvemex.lib.ads.ironsource;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;

import com.ralvemex.lib.ads.AdsGroupController;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashMap;

public class AdsIronSourceController {

    /**
     * Every public entry point except the on* forwarders returns early unless init has run since
     * start or the last destroy.
     */
    private static boolean m_isInit = false;

    private static Activity m_activity = null;
    /**
     * Units are cached by folded placement ID and created lazily: on loadAds for Page, and on
     * loadAds, isAdsReady or showAds for Video. A page unit is removed from its cache when shown,
     * so the next loadAds for that placement builds a fresh unit.
     */
    private static HashMap<String, AdsIronSourcePageUnit> m_pageUnits = null;
    private static HashMap<String, AdsIronSourceVideoUnit> m_videoUnits = null;

    /**
     * Units currently in a show, keyed by the caller's unitID. Entries are added in showAds and
     * removed in onAdsClosed. Show, close and click SDK events find their unit here by placement,
     * because the SDK reports only the placement.
     */
    private static SparseArray<AdsIronSourcePageUnit> m_adPageUnitsInShowing = null;
    private static SparseArray<AdsIronSourceVideoUnit> m_adVideoUnitsInShowing = null;


    /**
     * Only the first call after start or destroy takes effect. Later calls with another activity
     * or app ID are ignored until destroy resets m_isInit.
     */
    public static void init(Activity activity, String appID) {

        if (m_isInit) {
            return;
        }

        m_isInit = true;

        m_activity = activity;

        m_videoUnits = new HashMap<>();
        m_pageUnits = new HashMap<>();

        m_adPageUnitsInShowing = new SparseArray<>();
        m_adVideoUnitsInShowing = new SparseArray<>();

        // Interstitial load events are routed through m_pageUnits, so a unit already moved into
        // the showing map no longer receives them. Show-side events are routed through
        // m_adPageUnitsInShowing instead.
        IronSource.setISDemandOnlyInterstitialListener(new ISDemandOnlyInterstitialListener() {
            @Override
            public void onInterstitialAdReady(String placementID) {

                // The unit is looked up when the SDK calls in, and only its handler is posted to
                // the UI thread. A null activity or an unknown placement drops the event.
                AdsIronSourcePageUnit unit = m_pageUnits.get(placementID);
                if (unit != null && m_activity != null) {
                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unit.onAdsReady();
                        }
                    });
                }
            }

            @Override
            public void onInterstitialAdLoadFailed(String placementID, final IronSourceError ironSourceError) {

                AdsIronSourcePageUnit unit = m_pageUnits.get(placementID);
                if (unit != null && m_activity != null) {
                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unit.onAdsLoadError(ironSourceError);
                        }
                    });
                }
            }

            @Override
            public void onInterstitialAdOpened(String placementID) {
                // Do Nothing.
            }

            @Override
            public void onInterstitialAdClosed(String placementID) {

                // A close event with no showing unit for its placement is dropped, so no close is
                // relayed to AdsGroupController for it.
                final AdsIronSourcePageUnit unit = _getAdsPageUnitFromShowingUnits(placementID);
                if (unit != null && m_activity != null) {
                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unit.onAdsClosed();
                        }
                    });
                }
            }

            @Override
            public void onInterstitialAdShowSucceeded(String placementID) {
                final AdsIronSourcePageUnit unit = _getAdsPageUnitFromShowingUnits(placementID);
                if (unit != null && m_activity != null) {
                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unit.onAdsShown();
                        }
                    });
                }

            }

            @Override
            public void onInterstitialAdShowFailed(String placementID, IronSourceError ironSourceError) {
                final AdsIronSourcePageUnit unit = _getAdsPageUnitFromShowingUnits(placementID);
                if (unit != null && m_activity != null) {
                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unit.onAdsShowFailed();
                        }
                    });
                }
            }

            @Override
            public void onInterstitialAdClicked(String placementID) {
                final AdsIronSourcePageUnit unit = _getAdsPageUnitFromShowingUnits(placementID);
                if (unit != null && m_activity != null) {
                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unit.onAdsClicked();
                        }
                    });

                }
            }

        });

        // All rewarded events go through the showing map. Availability changes are only logged;
        // readiness is instead polled from the SDK in AdsIronSourceVideoUnit.isReady.
        IronSource.setISDemandOnlyRewardedVideoListener(new ISDemandOnlyRewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened(String placementID) {
                // For video, the SDK's opened event drives the unit's onAdsShown, whereas
                // interstitials use the show-succeeded event.
                final AdsIronSourceVideoUnit unit = _getAdsVideoUnitFromShowingUnits(placementID);
                if (unit != null && m_activity != null) {
                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unit.onAdsShown();
                        }
                    });
                }
            }

            @Override
            public void onRewardedVideoAdClosed(String placementID) {
                final AdsIronSourceVideoUnit unit = _getAdsVideoUnitFromShowingUnits(placementID);
                if (unit != null && m_activity != null) {
                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unit.onAdsClosed();
                        }
                    });
                }
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(String placementID, boolean isAvailable) {
                if (isAvailable){
                    Log.i("AdsIronSourceVideoUnit", placementID + " Ready");
                } else {
                    Log.i("AdsIronSourceVideoUnit", placementID + " Load Error");
                }
            }

            @Override
            public void onRewardedVideoAdRewarded(String placementID, Placement placement) {
                // The reward only marks the unit completed. It must arrive before the close event
                // for the close to be relayed as a success.
                final AdsIronSourceVideoUnit unit = _getAdsVideoUnitFromShowingUnits(placementID);
                if (unit != null && m_activity != null) {
                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unit.onAdsCompleted();
                        }
                    });
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(String placementID, IronSourceError ironSourceError) {
                final AdsIronSourceVideoUnit unit = _getAdsVideoUnitFromShowingUnits(placementID);
                if (unit != null && m_activity != null) {
                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unit.onAdsShowFailed();
                        }
                    });
                }
            }

            @Override
            public void onRewardedVideoAdClicked(String placementID, Placement placement) {
                final AdsIronSourceVideoUnit unit = _getAdsVideoUnitFromShowingUnits(placementID);
                if (unit != null && m_activity != null) {
                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unit.onAdsClicked();
                        }
                    });
                }
            }

        });

        // Listeners are registered before initialisation, and the same m_activity passed here is
        // later used for UI-thread posting and for onPause/onResume.
        IronSource.initISDemandOnly(m_activity, appID, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);

    }


    /**
     * The activity and the page-unit cache are dropped, and m_isInit is reset so that init takes
     * the next activity. SDK callbacks that arrive with no activity are ignored.
     */
    public static void destroy() {

        if (!m_isInit) {
            return;
        }

        m_isInit = false;
        m_activity = null;
        // Only the page cache is cleared here; the next init replaces both caches and both showing
        // maps with new ones anyway.
        m_pageUnits.clear();

    }

    public static void pause() {
        if (!m_isInit) {
            return;
        }

        // Pause and resume forward the activity stored by init to the SDK's lifecycle hooks.
        IronSource.onPause(m_activity);
    }

    public static void resume() {
        if (!m_isInit) {
            return;
        }

        IronSource.onResume(m_activity);
    }


    public static void setAdsMuted(boolean isMuted) {
        if (!m_isInit) {
            return;
        }

        // Nothing.
    }



    public static boolean isAdsReady(AdsGroupController.AdsType adsType, String placementID) {
        if (!m_isInit) {
            return false;
        }

        // Folding happens before the lookup, so "_V_0", "_P_0" and any other '_'-prefixed ID share
        // the "0" unit within each type.
        placementID = _inZeroPlacementCheck(placementID);

        boolean isReady = false;
        switch (adsType) {
            // Video readiness creates the unit if needed and asks the SDK directly, so it can be
            // true without any earlier loadAds call.
            case Video: {
                AdsIronSourceVideoUnit videoUnit = m_videoUnits.get(placementID);
                if (videoUnit == null) {
                    videoUnit = new AdsIronSourceVideoUnit(placementID);
                    m_videoUnits.put(placementID, videoUnit);
                }

                isReady = videoUnit.isReady();
                break;
            }

            // Page readiness uses the unit's cached flag and never creates a unit. A placement
            // with no loadAds yet, or one already handed to showAds, therefore reports false.
            case Page: {
                AdsIronSourcePageUnit pageUnit = m_pageUnits.get(placementID);
                if ((pageUnit != null) && (pageUnit.isReady())) {
                    isReady = true;
                }
                break;
            }

            default: {
                // Nothing
                break;
            }
        }

        return isReady;
    }

    public static void loadAds(AdsGroupController.AdsType adsType, String placementID) {
        if (!m_isInit) {
            return;
        }

        placementID = _inZeroPlacementCheck(placementID);

        switch (adsType) {
            case Video: {
                AdsIronSourceVideoUnit videoUnit = m_videoUnits.get(placementID);
                if (videoUnit == null) {
                    videoUnit = new AdsIronSourceVideoUnit(placementID);
                    m_videoUnits.put(placementID, videoUnit);
                }

                // For video this only logs; availability is driven by the SDK.
                videoUnit.startLoad();

                break;
            }

            case Page: {
                // A reused page unit ignores repeated loads while one is pending (see
                // AdsIronSourcePageUnit.startLoad).
                AdsIronSourcePageUnit pageUnit = m_pageUnits.get(placementID);
                if (pageUnit == null) {
                    pageUnit = new AdsIronSourcePageUnit(placementID);
                    m_pageUnits.put(placementID, pageUnit);
                }

                pageUnit.startLoad();
                break;
            }

            default: {
                // Nothing
                break;
            }
        }


    }

    public static void showAds(AdsGroupController.AdsType adsType, int unitID, String placementID) {
        if (!m_isInit) {
            return;
        }

        placementID = _inZeroPlacementCheck(placementID);

        switch (adsType) {
            case Video: {

                AdsIronSourceVideoUnit videoUnit = m_videoUnits.get(placementID);
                if (videoUnit == null) {
                    videoUnit = new AdsIronSourceVideoUnit(placementID);
                    m_videoUnits.put(placementID, videoUnit);
                }
                // The unit is registered as showing before startShow. Trace for showAds(Video, 7,
                // "_V_0"): the "0" unit is stored under key 7. If the SDK reports it unavailable,
                // startShow calls onAdsClosed(7, false, Video), which removes key 7 again and
                // relays the failure.
                m_adVideoUnitsInShowing.put(unitID, videoUnit);
                videoUnit.startShow(unitID);

                break;
            }

            case Page: {

                AdsIronSourcePageUnit pageUnit = m_pageUnits.get(placementID);
                if (pageUnit != null) {

                    m_adPageUnitsInShowing.put(unitID, pageUnit);
                    // Removal hands the unit over to the showing map. The next loadAds for this
                    // placement starts a fresh unit and a fresh SDK load.
                    m_pageUnits.remove(placementID);
                    pageUnit.startShow(unitID);
                } else {
                    // With no loaded unit to show, the caller is still told the show ended, with
                    // success false.
                    onAdsClosed(unitID, false, adsType);
                }

                break;
            }

            default: {
                break;
            }
        }
    }

    public static void doAdsClose(AdsGroupController.AdsType adsType, String placementID) {
        if (!m_isInit) {
            return;
        }
        placementID = _inZeroPlacementCheck(placementID);

    }


    public static void onAdsReady(String placementID, AdsGroupController.AdsType adsType) {
        // Turns the internal "0" back into "_V_0" or "_P_0" by type; other IDs pass through
        // unchanged.
        placementID = _outZeroPlacementCheck(placementID, adsType);
        AdsGroupController.onAdsReady(placementID);
    }

    public static void onAdsLoadError(String placementID, boolean isNoFill, AdsGroupController.AdsType adsType) {
        placementID = _outZeroPlacementCheck(placementID, adsType);
        AdsGroupController.onAdsLoadError(placementID, isNoFill);
    }

    /**
     * The showing entry is removed before relaying, so later SDK events for that placement no
     * longer find this unit. Removing an absent unitID leaves the map unchanged.
     */
    public static void onAdsClosed(int unitID, boolean success, AdsGroupController.AdsType adsType) {

        switch (adsType) {
            case Page:
                m_adPageUnitsInShowing.remove(unitID);
                break;
            case Video:
                m_adVideoUnitsInShowing.remove(unitID);
                break;
            default:
                break;
        }

        AdsGroupController.onAdsClosed(unitID, success, adsType);
    }

    public static void onAdsClicked(int unitID) {
        AdsGroupController.onAdsClicked(unitID);
    }

    /**
     * Linear scan by placement; null when no unit being shown has that placement.
     */
    private static AdsIronSourcePageUnit _getAdsPageUnitFromShowingUnits(String placementID) {

        AdsIronSourcePageUnit unit = null;

        int count = m_adPageUnitsInShowing.size();
        // If two unitIDs show the same placement, the entry with the lowest unitID is returned,
        // since SparseArray iterates in ascending key order.
        for (int i = 0; i < count; i++) {
            unit = m_adPageUnitsInShowing.valueAt(i);
            if (unit.getPlacementID().equals(placementID)) {
                return unit;
            }
        }

        return null;
    }

    private static AdsIronSourceVideoUnit _getAdsVideoUnitFromShowingUnits(String placementID) {

        AdsIronSourceVideoUnit unit = null;

        // Video units are shared per placement, so several unitIDs can map to one object.
        // Whichever entry matches, the unit carries the unitID set by its latest startShow.
        int count = m_adVideoUnitsInShowing.size();
        for (int i = 0; i < count; i++) {
            unit = m_adVideoUnitsInShowing.valueAt(i);
            if (unit.getPlacementID().equals(placementID)) {
                return unit;
            }
        }

        return null;
    }

    // Placements starting with '_' map to the default placement "0".
    private static String _inZeroPlacementCheck(String inPlacementID) {
        // Empty IDs are returned unchanged. For example, "_reward" becomes "0" and "main" stays
        // "main".
        if (inPlacementID.isEmpty() == false && inPlacementID.charAt(0) == '_') {
            return "0";
        }

        return inPlacementID;
    }

    private static String _outZeroPlacementCheck(String inPlacementID, AdsGroupController.AdsType adsType) {
        // Only the exact ID "0" is expanded; "00" is reported as is. A caller that passed "0"
        // itself gets back "_V_0" or "_P_0" rather than "0".
        if (inPlacementID.equals("0")) {
            switch (adsType) {
                case Video:
                    inPlacementID = "_V_0";
                    break;
                case Page:
                    inPlacementID = "_P_0";
                    break;
                default:
                    break;
            }
        }

        return inPlacementID;
    }
}
