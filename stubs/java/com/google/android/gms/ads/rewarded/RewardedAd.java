/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): RewardedAd, a rewarded ad for one ad unit.
 * load gives an ad, or fails with no fill or a network error, as stubs.AdsStubs says, on the main
 * looper. A show (once per ad) reports shown, a click if asked, the reward earned unless it ends
 * early, then dismissed, or fails to show; each callback goes to the content callback set when it
 * runs, so clearing it stops them. pause holds the show's next step until resume.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import java.util.ArrayDeque;

import stubs.AdsStubs;

public class RewardedAd {
	private FullScreenContentCallback m_callback = null;
	private boolean m_isShown = false;
	private boolean m_isPaused = false;
	private final ArrayDeque<Runnable> m_steps = new ArrayDeque<>();

	private RewardedAd() {
	}

	public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
		final AdsStubs.Load load = AdsStubs.takeNextLoad();
		AdsStubs.post(() -> {
			if (load == AdsStubs.Load.FILL) {
				loadCallback.onAdLoaded(new RewardedAd());
			} else if (load == AdsStubs.Load.NO_FILL) {
				loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill for " + adUnitId));
			} else {
				loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Network error"));
			}
		});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		m_callback = callback;
	}

	public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
		AdsStubs.Show show = m_isShown ? AdsStubs.Show.FAILED : AdsStubs.takeNextShow();
		if (show == AdsStubs.Show.FAILED) {
			m_steps.add(() -> m_callback.onAdFailedToShowFullScreenContent(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "The ad can't be shown")));
		} else {
			m_isShown = true;
			m_steps.add(() -> m_callback.onAdShowedFullScreenContent());
			if (show == AdsStubs.Show.CLICKED) {
				m_steps.add(() -> m_callback.onAdClicked());
			}
			if (show != AdsStubs.Show.ENDED_EARLY) {
				m_steps.add(() -> rewardListener.onUserEarnedReward(new RewardItem() {
				}));
			}
			m_steps.add(() -> m_callback.onAdDismissedFullScreenContent());
		}
		postNextStep();
	}

	public void pause(Context context) {
		m_isPaused = true;
	}

	public void resume(Context context) {
		if (m_isPaused) {
			m_isPaused = false;
			postNextStep();
		}
	}

	// One step at a time, each posting the next, so that a pause stops the show where it is.
	private void postNextStep() {
		AdsStubs.post(() -> {
			if (m_isPaused || m_steps.isEmpty()) {
				return;
			}
			Runnable step = m_steps.poll();
			if (m_callback != null) {
				step.run();
			}
			postNextStep();
		});
	}
}
