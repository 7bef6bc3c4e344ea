/*
 * Keeps the Audience Network units for the game. loadAds creates or reuses one cached unit per
 * type and placement, showAds moves it into m_adUnitsInShowing under the caller's unitID, and
 * onAdsClosed destroys it and forwards the close to AdsGroupController. Units call back through
 * the static on* methods. onRestart lets units on screen react when the activity comes back. init
 * must run first: before it and after destroy, every public method except the on* forwards does
 * nothing.
 */
package com.ralvemex.lib.ads.facebook;

import android.app.Activity;
import android.util.SparseArray;

import com.facebook.ads.AudienceNetworkAds;
import com.ralvemex.lib.ads.AdsBaseUnit;
import com.ralvemex.lib.ads.AdsGroupController;

import java.util.HashMap;

/**
 * Static bridge between AdsGroupController and the Audience Network units. Each type and placement
 * has at most one cached unit; a shown unit leaves the cache and is kept by unitID until it closes.
 */
public class AdsFacebookController {
    private static boolean m_isInit = false;
    private static Activity m_activity = null;

    /**
     * Cached units waiting to be shown, keyed by placement; a placement may have both a video and
     * a page unit, since the two maps are separate.
     */
    private static HashMap<String, AdsFacebookVideoUnit> m_videoUnits = null;
    private static HashMap<String, AdsFacebookPageUnit> m_pageUnits = null;
    /**
     * Units on screen, keyed by the unitID the caller chose for the show; entries leave only
     * through onAdsClosed.
     */
    private static SparseArray<AdsBaseUnit> m_adUnitsInShowing = null;

    public static void init(Activity activity) {
        // Only the first call after start or destroy has any effect.
        if (!m_isInit) {
            m_isInit = true;

            m_activity = activity;
            m_videoUnits = new HashMap<String, AdsFacebookVideoUnit>();
            m_pageUnits = new HashMap<String, AdsFacebookPageUnit>();

            m_adUnitsInShowing = new SparseArray<AdsBaseUnit>();

            // Started with the activity alone; no app ID is taken.
            AudienceNetworkAds.initialize(m_activity);
        }
    }

    public static boolean isAdsReady(AdsGroupController.AdsType adsType, String placementID) {
        boolean ret = false;
        if (m_isInit) {
            // Only the cache is consulted, so a unit already taken by showAds reads as not ready;
            // types other than Video and Page give false.
            switch (adsType) {
                case Video:
                    AdsFacebookVideoUnit videoUnit = m_videoUnits.get(placementID);
                    ret = (videoUnit != null && videoUnit.isReady());
                    break;
                case Page:
                    AdsFacebookPageUnit pageUnit = m_pageUnits.get(placementID);
                    ret = (pageUnit != null && pageUnit.isReady());
                    break;
            }
        }
        return ret;
    }

    public static void loadAds(AdsGroupController.AdsType adsType, String placementID) {
        if (m_isInit) {
            switch (adsType) {
                case Video:
                    AdsFacebookVideoUnit videoUnit = m_videoUnits.get(placementID);
                    // The first load for a placement creates its unit and later calls reuse it;
                    // the unit's own m_isInLoad flag turns a repeated call during a request into
                    // nothing.
                    if (videoUnit == null) {
                        videoUnit = new AdsFacebookVideoUnit(m_activity, placementID);
                        m_videoUnits.put(placementID, videoUnit);
                    }
                    videoUnit.startLoad();
                    break;
                case Page:
                    AdsFacebookPageUnit pageUnit = m_pageUnits.get(placementID);
                    if (pageUnit == null) {
                        pageUnit = new AdsFacebookPageUnit(m_activity, placementID);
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
                    AdsFacebookVideoUnit videoUnit = m_videoUnits.get(placementID);
                    if (videoUnit != null) {
                        // Registered before startShow, which can close at once.
                        m_adUnitsInShowing.put(unitID, videoUnit);
                        m_videoUnits.remove(placementID);
                        videoUnit.startShow(unitID);
                    } else {
                        onAdsClosed(unitID, false, adsType);
                    }
                    break;
                case Page:
                    AdsFacebookPageUnit pageUnit = m_pageUnits.get(placementID);
                    if (pageUnit != null) {
                        m_adUnitsInShowing.put(unitID, pageUnit);
                        // Example: loadAds(Page, "p") caches unit A; showAds(Page, 4, "p") files A
                        // under 4 and empties the cache, so the next loadAds(Page, "p") builds a
                        // fresh unit B while A is on screen.
                        m_pageUnits.remove(placementID);
                        pageUnit.startShow(unitID);
                    } else {
                        // With nothing cached, the caller still gets a failed close for its
                        // unitID; onAdsClosed finds no unit under it and only forwards.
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
        // Forwards keyed only by placement; no type or unitID goes with it.
        AdsGroupController.onAdsReady(placementID);
    }

    public static void onAdsLoadError(String placementID, boolean isNoFill) {
        AdsGroupController.onAdsLoadError(placementID, isNoFill);
    }

    public static void onAdsClosed(int unitID, boolean success, AdsGroupController.AdsType adsType) {
        // A unitID with no unit, as on the empty-cache path in showAds, skips the destroy and is
        // still forwarded.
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

    public static void onRestart() {
        if (m_isInit) {
            // A unit's onRestart closes it, which removes it from m_adUnitsInShowing, so a clone
            // is walked.
            SparseArray<AdsBaseUnit> adUnitsInShowingClone = m_adUnitsInShowing.clone();

            for (int i = 0; i < adUnitsInShowingClone.size(); i++) {
                AdsBaseUnit unit = adUnitsInShowingClone.valueAt(i);
                // AdsBaseUnit.onRestart does nothing, so only units that override it, such as
                // AdsFacebookPageUnit during a show, react.
                unit.onRestart();
            }
        }
    }

    public static void destroy() {
        if (m_isInit) {
            // init takes the next activity.
            m_isInit = false;
            m_activity = null;

            // Units not yet shown release their SDK ads.
            for (AdsFacebookPageUnit pageUnit : m_pageUnits.values()) {
                pageUnit.destroy();
            }
            for (AdsFacebookVideoUnit videoUnit : m_videoUnits.values()) {
                videoUnit.destroy();
            }
            // Cleared after the loops, so the next loadAds builds new units. Units on screen are
            // not touched and are still destroyed when their close reaches onAdsClosed.
            m_pageUnits.clear();
            m_videoUnits.clear();
        }
    }

    public static void setAdsMuted(boolean isMuted) {
        if (!m_isInit) {
            return;
        }

        // Audience Network has no mute setting. Nothing.
    }
}
