/*
 * Stand-in for the Facebook Audience Network SDK (the real SDK is served, but it gets no ad here
 * without its ad service, so it is not used): what InterstitialAd and RewardedVideoAd share, a
 * full-screen ad for one placement. loadAd fills, or fails with no fill or a network error, as
 * stubs.AdsStubs says, reporting on the main looper. show returns false unless loaded or when the
 * show fails; otherwise the ad plays its steps. A destroyed ad reports nothing more.
 */
package com.facebook.ads;

import android.content.Context;

import stubs.AdsStubs;

abstract class FullScreenAd<L extends AdListener> implements Ad {
	private final String m_placementId;
	protected L m_listener = null;
	private boolean m_isLoaded = false;
	private boolean m_isDestroyed = false;

	FullScreenAd(Context context, String placementId) {
		m_placementId = placementId;
	}

	public void setAdListener(L listener) {
		m_listener = listener;
	}

	public void loadAd() {
		final AdsStubs.Load load = AudienceNetworkAds.isInitialized() ? AdsStubs.takeNextLoad() : null;
		AdsStubs.post(() -> {
			if (m_isDestroyed || m_listener == null) {
				return;
			}
			if (load == AdsStubs.Load.FILL) {
				m_isLoaded = true;
				m_listener.onAdLoaded(this);
			} else if (load == AdsStubs.Load.NO_FILL) {
				m_listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill for " + m_placementId));
			} else if (load == AdsStubs.Load.ERROR) {
				m_listener.onError(this, new AdError(AdError.NETWORK_ERROR_CODE, "Network error"));
			} else {
				m_listener.onError(this, new AdError(AdError.INTERNAL_ERROR_CODE, "Audience Network not initialized"));
			}
		});
	}

	public boolean isAdLoaded() {
		return m_isLoaded && !m_isDestroyed;
	}

	public boolean show() {
		if (!isAdLoaded()) {
			return false;
		}
		m_isLoaded = false;
		AdsStubs.Show show = AdsStubs.takeNextShow();
		if (show == AdsStubs.Show.FAILED) {
			return false;
		}
		play(show);
		return true;
	}

	/** Reports the steps of one show, each through report. */
	abstract void play(AdsStubs.Show show);

	public void destroy() {
		m_isDestroyed = true;
		m_isLoaded = false;
	}

	void report(Runnable callback) {
		AdsStubs.post(() -> {
			if (!m_isDestroyed && m_listener != null) {
				callback.run();
			}
		});
	}
}
