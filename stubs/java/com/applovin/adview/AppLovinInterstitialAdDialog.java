/*
 * Stand-in for the AppLovin SDK (ad services are not rebuilt): AppLovinInterstitialAdDialog.
 * showAndRender plays an ad, reporting to the listeners set on the dialog on the main looper:
 * displayed, playback began, a click if stubs.AdsStubs asks, playback ended (fully watched unless
 * it ends early), hidden. A display that fails is only hidden.
 */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

import stubs.AdsStubs;

public class AppLovinInterstitialAdDialog {
	private AppLovinAdDisplayListener m_displayListener = null;
	private AppLovinAdClickListener m_clickListener = null;
	private AppLovinAdVideoPlaybackListener m_playbackListener = null;

	AppLovinInterstitialAdDialog() {
	}

	public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
		m_displayListener = listener;
	}

	public void setAdClickListener(AppLovinAdClickListener listener) {
		m_clickListener = listener;
	}

	public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
		m_playbackListener = listener;
	}

	public void showAndRender(AppLovinAd ad) {
		play(ad, null, m_playbackListener, m_displayListener, m_clickListener);
	}

	/** Plays the ad once, as above; a rewarded ad's reward is verified when fully watched. */
	static void play(final AppLovinAd ad, final AppLovinAdRewardListener reward,
			final AppLovinAdVideoPlaybackListener playback, final AppLovinAdDisplayListener display,
			final AppLovinAdClickListener click) {
		final AdsStubs.Show show = AdsStubs.takeNextShow();
		if (ad != null && show != AdsStubs.Show.FAILED) {
			final boolean fullyWatched = show != AdsStubs.Show.ENDED_EARLY;
			AdsStubs.post(() -> display.adDisplayed(ad));
			AdsStubs.post(() -> playback.videoPlaybackBegan(ad));
			if (show == AdsStubs.Show.CLICKED) {
				AdsStubs.post(() -> click.adClicked(ad));
			}
			if (fullyWatched && reward != null) {
				AdsStubs.post(() -> reward.userRewardVerified(ad, new HashMap<String, String>()));
			}
			AdsStubs.post(() -> playback.videoPlaybackEnded(ad, fullyWatched ? 100 : 30, fullyWatched));
		}
		AdsStubs.post(() -> display.adHidden(ad));
	}
}
