package com.ralvemex.lib.ads;

import android.content.Context;

/**
 * State shared by every network's ad units: one placement, loaded and then shown once under the
 * caller's unitID. The controllers destroy a unit when its show closes.
 */
public abstract class AdsBaseUnit {
    protected String m_logTag = "AdsBaseUnit";
    protected AdsGroupController.AdsType m_adsType = AdsGroupController.AdsType.Other;
    protected Context m_context = null;
    protected String m_placementID = "";
    protected int m_unitID = 0;

    protected boolean m_isReady = false;
    protected boolean m_isInLoad = false;
    protected boolean m_isInShown = false;
    protected boolean m_isCompleted = false;
    protected boolean m_isBroken = false;

    public String getPlacementID() {
        return m_placementID;
    }

    /**
     * Called once the unit's show has closed; a unit that holds an SDK object releases it here.
     */
    public void destroy() {
        m_isReady = false;
        m_isInLoad = false;
        m_isInShown = false;
    }

    /**
     * Called when the activity restarts while the unit is on screen. Nothing by default.
     */
    public void onRestart() {
    }
}
