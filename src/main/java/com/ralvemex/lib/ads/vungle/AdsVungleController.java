/*
 * Keeps shared static state for one ad network. init reads the placement list from the group
 * settings, then starts the SDK through initVungle. loadAds keeps one cached unit per placement
 * for each ad type. showAds moves a unit from that cache into a map keyed by the caller's unit ID,
 * and onAdsClosed destroys it there. The units report ready, error, click and close through this
 * class, which forwards each to AdsGroupController. Load, show and readiness calls do nothing
 * useful until init has run and the SDK has reported success.
 */
package com.ralvemex.lib.ads.vungle;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;

import com.ralvemex.lib.ads.AdsBaseUnit;
import com.ralvemex.lib.ads.AdsGroupController;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class AdsVungleController {

    /**
     * Set by init and cleared by destroy; load, restart and mute calls check it before acting.
     */
    private static boolean m_isInit = false;
    /**
     * Set only by the SDK success callback and never cleared here, so it stays true across destroy
     * and a later init.
     */
    private static boolean m_isInitSuccess = false;
    /**
     * Stops a second SDK init from starting while one is pending. Both outcome callbacks clear it,
     * so a failed init can be retried.
     */
    private static boolean m_isInInit = false;

    private static String m_appID = null;
    private static Collection<String> m_placementCollection = null;
    private static Activity m_activity = null;

    /**
     * One cached unit per placement ID. showAds removes the entry, so the next loadAds for that
     * placement builds a fresh unit.
     */
    private static HashMap<String, AdsVungleVideoUnit> m_videoUnits = null;
    private static HashMap<String, AdsVunglePageUnit> m_pageUnits = null;
    /**
     * Units being shown, keyed by the caller's unit ID; onAdsClosed and onRestart look them up
     * here.
     */
    private static SparseArray<AdsBaseUnit> m_adUnitsInShowing = null;

    /**
     * Copied into each AdConfig when a show starts, so a change affects only later shows.
     */
    private static boolean m_isMuted = false;

    public static void init(Activity activity, String appID) {

        // Only the first call after start or destroy has any effect. A later call with another
        // activity or appID is ignored until destroy clears m_isInit.
        if(!m_isInit) {
            m_appID = appID;
            m_isInit = true;
            m_activity = activity;

            m_videoUnits = new HashMap<>();
            m_pageUnits = new HashMap<>();
            m_adUnitsInShowing = new SparseArray<>();

            // ①配置从广告平台上获取的广告位ID
            String[] vunglePlacements = new String[0];
            // The setting holds IDs joined by '|', which split needs escaped because it is a
            // regex. For example, "a|b" gives ["a","b"], and an empty setting gives an empty list.
            String vunglePlacementsStr = AdsGroupController.getAdsSettingExtraArgs("VungleAllPlacements");
            Log.i("AdsVungleController", "VungleAllPlacements:" + vunglePlacementsStr);

            if(!vunglePlacementsStr.isEmpty()) {
                vunglePlacements = vunglePlacementsStr.split("\\|");
            }
            m_placementCollection = new ArrayList<>();

            for(String placementId : vunglePlacements) {
                m_placementCollection.add(placementId);
            }

            initVungle();
        }
    }

    /**
     * Called from init and again from loadAds while init has not succeeded. It uses m_appID,
     * m_placementCollection and m_activity, so init must have filled them first.
     */
    public static void initVungle() {

        if(!m_isInInit) {

            m_isInInit = true;

            // ②初始化Vungle SDK
            final InitCallback initCallback = new InitCallback() {
                @Override
                public void onSuccess() {
                    Log.i("AdsVungleController", "Vungle init succeed!");

                    // 初始化回调成功
                    m_isInitSuccess = true;
                    m_isInInit = false;

                }

                @Override
                public void onError(Throwable throwable) {
                    Log.i("AdsVungleController", "Vungle init failed: " + throwable.getMessage());

                    // 初始化回调失败
                    m_isInInit = false;
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                    Log.i("AdsVungleController", "Vungle auto cached ready with "+placementId);
                }
            };

            // m_activity must be non-null here. After destroy, m_isInit is false, so loadAds
            // cannot reach this call until init runs again.
            Vungle.init(m_placementCollection, m_appID, m_activity.getApplicationContext(), initCallback);
        }
    }

    /**
     * Returns false before SDK success, for a placement that was never loaded, and once its unit
     * has moved to the showing map. The unit's isReady polls the SDK and may itself report ready.
     */
    public static boolean isAdsReady(AdsGroupController.AdsType adsType, String placementID) {

        boolean isReady = false;

        if(m_isInit && m_isInitSuccess) {
            switch (adsType) {
                case Video:
                    AdsVungleVideoUnit videoUnit = m_videoUnits.get(placementID);

                    if(videoUnit != null) {
                        if(videoUnit.isReady()) {
                            isReady = true;
                        }
                    }

                    break;
                case Page:
                    AdsVunglePageUnit pageUnit = m_pageUnits.get(placementID);

                    if(pageUnit != null) {
                        if(pageUnit.isReady()) {
                            isReady = true;
                        }
                    }

                    break;
            }
        }

        return isReady;
    }

    /**
     * Before SDK success, this restarts init and at once reports a load error (not a no-fill), so
     * the caller can retry later. After success, it reuses or creates the unit, whose own in-load
     * guard ignores repeat calls.
     */
    public static void loadAds(AdsGroupController.AdsType adsType, String placementID) {

        if(m_isInit) {
            if(!m_isInitSuccess) {
                initVungle();
                onAdsLoadError(placementID, false);

            } else {
                switch (adsType) {
                    case Video:
                        AdsVungleVideoUnit videoUnit = m_videoUnits.get(placementID);

                        if(videoUnit == null) {
                            videoUnit = new AdsVungleVideoUnit(m_activity, placementID);
                            m_videoUnits.put(placementID, videoUnit);
                        }

                        videoUnit.startLoad();

                        break;
                    case Page:
                        AdsVunglePageUnit pageUnit = m_pageUnits.get(placementID);

                        if(pageUnit == null) {
                            pageUnit = new AdsVunglePageUnit(m_activity, placementID);
                            m_pageUnits.put(placementID, pageUnit);
                        }

                        pageUnit.startLoad();

                        break;
                }
            }

        }
    }

    /**
     * Before SDK success nothing happens and no close is reported. A placement with no cached unit
     * is closed at once as a failure.
     */
    public static void showAds(AdsGroupController.AdsType adsType, int unitID, String placementID) {

        if(m_isInit && m_isInitSuccess) {
            switch (adsType) {
                case Video:
                    AdsVungleVideoUnit videoUnit = m_videoUnits.get(placementID);

                    if(videoUnit != null) {
                        // The unit goes into the showing map before startShow, because startShow
                        // may call onAdsClosed synchronously, and that call must find and destroy
                        // the unit.
                        m_adUnitsInShowing.put(unitID, videoUnit);
                        m_videoUnits.remove(placementID);
                        videoUnit.startShow(unitID);

                    } else {
                        onAdsClosed(unitID, false, adsType);
                    }

                    break;
                case Page:
                    AdsVunglePageUnit pageUnit = m_pageUnits.get(placementID);

                    if(pageUnit != null) {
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

        if(m_isInit) {
            if(!m_isInitSuccess) {
            }
        }
    }

    public static void onAdsReady(String placementID) {

        AdsGroupController.onAdsReady(placementID);
    }

    public static void onAdsLoadError(String placementID, boolean isNoFill) {

        AdsGroupController.onAdsLoadError(placementID, isNoFill);
    }

    /**
     * Destroys and drops the showing unit when there is one. AdsGroupController is notified either
     * way, for example when showAds found no unit.
     */
    public static void onAdsClosed(int unitID, boolean success, AdsGroupController.AdsType adsType) {

        AdsBaseUnit baseUnit = m_adUnitsInShowing.get(unitID);

        if(baseUnit != null) {
            baseUnit.destroy();
            m_adUnitsInShowing.remove(unitID);
        }

        AdsGroupController.onAdsClosed(unitID, success, adsType);
    }

    public static void onAdsClicked(int unitID) {

        AdsGroupController.onAdsClicked(unitID);
    }

    public static void onRestart() {

        if(m_isInit) {
            // Iterates a clone because each unit's onRestart calls onAdsClosed, which removes
            // entries from the live array. Looping over the live array would shift indices; with
            // two showing units, removing index 0 would skip the second.
            SparseArray<AdsBaseUnit> adUnitsInShowingClone = m_adUnitsInShowing.clone();

            for(int i = 0; i< adUnitsInShowingClone.size(); i++) {
                AdsBaseUnit unit = adUnitsInShowingClone.valueAt(i);
                unit.onRestart();
            }
        }
    }

    public static void destroy() {

        if(m_isInit) {
            // Showing units are left in place. m_isInit is cleared so that init takes the next
            // activity; the SDK's own init state stays.
            m_isInit = false;
            m_activity = null;
            m_pageUnits.clear();
            m_videoUnits.clear();
        }
    }

    /**
     * Ignored before init and after destroy, but the stored value stays readable through
     * isAdsMuted.
     */
    public static void setAdsMuted(boolean isMuted) {
        if(m_isInit) {
            m_isMuted = isMuted;
        }
    }

    public static boolean isAdsMuted() {
        return m_isMuted;
    }
}
