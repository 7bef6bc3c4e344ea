/*
 * Stand-in for the IronSource SDK in demand-only mode (ad services are not rebuilt). After
 * initISDemandOnly a rewarded video is available for every instance, except while it is on screen
 * (the SDK fetches the next one itself). An interstitial instance is ready once its load fills;
 * a load fails with no fill (519) or another error when stubs.AdsStubs says so. A show is consumed
 * by playing once: opened, a click if asked, the reward unless it ends early, closed; or it fails.
 * Every answer reaches the listeners on the main looper.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

import stubs.AdsStubs;

public class IronSource {
	public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

	private static ISDemandOnlyInterstitialListener s_interstitialListener = null;
	private static ISDemandOnlyRewardedVideoListener s_rewardedVideoListener = null;
	private static boolean s_isInit = false;
	private static final Set<String> s_readyInterstitials = new HashSet<>();
	private static final Set<String> s_videosOnScreen = new HashSet<>();

	private IronSource() {
	}

	public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
		s_interstitialListener = listener;
	}

	public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
		s_rewardedVideoListener = listener;
	}

	public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
		s_isInit = true;
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void loadISDemandOnlyInterstitial(final String instanceId) {
		final AdsStubs.Load load = s_isInit ? AdsStubs.takeNextLoad() : AdsStubs.Load.ERROR;
		final ISDemandOnlyInterstitialListener listener = s_interstitialListener;
		AdsStubs.post(() -> {
			if (load == AdsStubs.Load.FILL) {
				s_readyInterstitials.add(instanceId);
				listener.onInterstitialAdReady(instanceId);
			} else if (load == AdsStubs.Load.NO_FILL) {
				listener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(519, "No ads to show"));
			} else {
				listener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(510, "Load failed"));
			}
		});
	}

	public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
		return s_readyInterstitials.contains(instanceId);
	}

	public static void showISDemandOnlyInterstitial(final String instanceId, String placementName) {
		final boolean isReady = s_readyInterstitials.remove(instanceId);
		final AdsStubs.Show show = AdsStubs.takeNextShow();
		final ISDemandOnlyInterstitialListener listener = s_interstitialListener;
		if (!isReady || show == AdsStubs.Show.FAILED) {
			AdsStubs.post(() -> listener.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "Show failed")));
			return;
		}
		AdsStubs.post(() -> listener.onInterstitialAdOpened(instanceId));
		AdsStubs.post(() -> listener.onInterstitialAdShowSucceeded(instanceId));
		if (show == AdsStubs.Show.CLICKED) {
			AdsStubs.post(() -> listener.onInterstitialAdClicked(instanceId));
		}
		AdsStubs.post(() -> listener.onInterstitialAdClosed(instanceId));
	}

	public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
		return s_isInit && !s_videosOnScreen.contains(instanceId);
	}

	public static void showISDemandOnlyRewardedVideo(final String instanceId, String placementName) {
		final boolean isAvailable = isISDemandOnlyRewardedVideoAvailable(instanceId);
		final AdsStubs.Show show = AdsStubs.takeNextShow();
		final ISDemandOnlyRewardedVideoListener listener = s_rewardedVideoListener;
		if (!isAvailable || show == AdsStubs.Show.FAILED) {
			AdsStubs.post(() -> listener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "Show failed")));
			return;
		}
		final Placement placement = new Placement();
		s_videosOnScreen.add(instanceId);
		AdsStubs.post(() -> listener.onRewardedVideoAdOpened(instanceId));
		AdsStubs.post(() -> listener.onRewardedVideoAvailabilityChanged(instanceId, false));
		if (show == AdsStubs.Show.CLICKED) {
			AdsStubs.post(() -> listener.onRewardedVideoAdClicked(instanceId, placement));
		}
		if (show != AdsStubs.Show.ENDED_EARLY) {
			AdsStubs.post(() -> listener.onRewardedVideoAdRewarded(instanceId, placement));
		}
		AdsStubs.post(() -> listener.onRewardedVideoAdClosed(instanceId));
		AdsStubs.post(() -> {
			s_videosOnScreen.remove(instanceId);
			listener.onRewardedVideoAvailabilityChanged(instanceId, true);
		});
	}
}
