/*
 * Routes AppLovin ad requests to one unit object per placement and passes the units' events on to
 * AdsGroupController. loadAds creates a unit for a placement on first use and keeps it in a
 * per-type map keyed by placement ID. showAds moves that unit out of the map into
 * m_adUnitsInShowing, keyed by the caller's unit ID, so the next load for the same placement
 * builds a fresh unit. When a unit reports a close, onAdsClosed destroys it, drops it from the
 * showing set and notifies the group controller. Every request method except the event forwarders
 * does nothing until init has run.
 */
package com.ralvemex.lib.ads.applovin;

import android.app.Activity;
import android.util.SparseArray;

import com.applovin.sdk.AppLovinSdk;
import com.ralvemex.lib.ads.AdsBaseUnit;
import com.ralvemex.lib.ads.AdsGroupController;

import java.util.HashMap;

/**
 * All state is static, so the whole process shares one set of units and one stored activity.
 */
public class AdsAppLovinController {
    private static boolean m_isInit = false;
    private static Activity m_activity = null;

    /**
     * Units that are loading or loaded but not yet shown, keyed by placement ID; video and page
     * units live in separate maps, so one placement ID can have one of each.
     */
    private static HashMap<String, AdsAppLovinVideoUnit> m_videoUnits = null;
    private static HashMap<String, AdsAppLovinPageUnit> m_pageUnits = null;
    /**
     * Units handed to showAds, keyed by the caller's unit ID, kept until their close is reported.
     */
    private static SparseArray<AdsBaseUnit> m_adUnitsInShowing = null;

    public static void init(Activity activity, String appID) {
        // Only the first call after start or destroy has any effect. Later calls keep the first
        // activity and their arguments are ignored.
        if (!m_isInit) {
            m_isInit = true;

            m_activity = activity;
            m_videoUnits = new HashMap<String, AdsAppLovinVideoUnit>();
            m_pageUnits = new HashMap<String, AdsAppLovinPageUnit>();

            m_adUnitsInShowing = new SparseArray<AdsBaseUnit>();

            AppLovinSdk.initializeSdk(m_activity);
        }
    }

    /**
     * Returns false before init, when no unit exists for the placement (never loaded, or already
     * moved out by showAds), and otherwise the unit's cached ready flag.
     */
    public static boolean isAdsReady(AdsGroupController.AdsType adsType, String placementID) {
        boolean ret = false;
        if (m_isInit) {
            switch (adsType) {
                case Video:
                    AdsAppLovinVideoUnit videoUnit = m_videoUnits.get(placementID);
                    ret = (videoUnit != null && videoUnit.isReady());
                    break;
                case Page:
                    AdsAppLovinPageUnit pageUnit = m_pageUnits.get(placementID);
                    ret = (pageUnit != null && pageUnit.isReady());
                    break;
            }
        }
        return ret;
    }

    /**
     * An existing unit is reused, so calling this while a load is pending does nothing, and
     * calling it after a load reports ready again.
     */
    public static void loadAds(AdsGroupController.AdsType adsType, String placementID) {
        if (m_isInit) {
            switch (adsType) {
                case Video:
                    AdsAppLovinVideoUnit videoUnit = m_videoUnits.get(placementID);
                    if (videoUnit == null) {
                        videoUnit = new AdsAppLovinVideoUnit(m_activity, placementID);
                        m_videoUnits.put(placementID, videoUnit);
                    }
                    videoUnit.startLoad();
                    break;
                case Page:
                    AdsAppLovinPageUnit pageUnit = m_pageUnits.get(placementID);
                    if (pageUnit == null) {
                        pageUnit = new AdsAppLovinPageUnit(m_activity, placementID);
                        m_pageUnits.put(placementID, pageUnit);
                    }
                    pageUnit.startLoad();
                    break;
            }
        }
    }

    public static void showAds(AdsGroupController.AdsType adsType, int unitID, String placementID) {
        if (m_isInit) {
            switch (adsType) {
                case Video:
                    AdsAppLovinVideoUnit videoUnit = m_videoUnits.get(placementID);
                    if (videoUnit != null) {
                        // The unit is registered before startShow because startShow can call
                        // onAdsClosed synchronously when it has no ad, and that lookup must find
                        // the unit to destroy it.
                        m_adUnitsInShowing.put(unitID, videoUnit);
                        // Removing the unit here means a later loadAds for this placement creates
                        // a new unit instead of reusing the one being shown.
                        m_videoUnits.remove(placementID);
                        videoUnit.startShow(unitID);
                    } else {
                        // With nothing loaded, the caller is told at once that the show ended
                        // unsuccessfully, so it is not left waiting.
                        onAdsClosed(unitID, false, adsType);
                    }
                    break;
                case Page:
                    AdsAppLovinPageUnit pageUnit = m_pageUnits.get(placementID);
                    if (pageUnit != null) {
                        m_adUnitsInShowing.put(unitID, pageUnit);
                        m_pageUnits.remove(placementID);
                        pageUnit.startShow(unitID);
                    } else {
                        onAdsClosed(unitID, false, adsType);

                    }
                    break;
            }
        }
    }

    public static void doAdsClose(AdsGroupController.AdsType adsType, String placementID) {
        if (!m_isInit) {
            return;
        }
    }

    public static void onAdsReady(String placementID) {
        AdsGroupController.onAdsReady(placementID);
    }

    public static void onAdsLoadError(String placementID, boolean isNofill) {
        AdsGroupController.onAdsLoadError(placementID, isNofill);
    }

    /**
     * Example: showAds(Video, 7, "z") stores the unit under 7; its adHidden later calls
     * onAdsClosed(7, ...), which destroys it, removes key 7 and then notifies the group
     * controller.
     */
    public static void onAdsClosed(int unitID, boolean success, AdsGroupController.AdsType adsType) {
        AdsBaseUnit unit = m_adUnitsInShowing.get(unitID);
        if (unit != null) {
            unit.destroy();
            m_adUnitsInShowing.remove(unitID);
        }

        AdsGroupController.onAdsClosed(unitID, success, adsType);
    }

    public static void onAdsClicked(int unitID) {
        AdsGroupController.onAdsClicked(unitID);
    }

    public static void destroy() {
        if (m_isInit) {
            // init takes the next activity.
            m_isInit = false;
            m_activity = null;

            m_pageUnits.clear();
            m_videoUnits.clear();
        }
    }

    public static void setAdsMuted(boolean mute) {
        if (m_isInit) {
            // Muting goes through the settings of the SDK instance obtained from the stored
            // activity.
            AppLovinSdk.getInstance(m_activity).getSettings().setMuted(mute);
        }
    }
}
