/*
 * Stand-in for the Facebook Audience Network SDK (see FullScreenAd): RewardedVideoAd, a rewarded
 * video for one placement. A show reports the impression, a click if asked, the video completed
 * unless it ends early, then closed.
 */
package com.facebook.ads;

import android.content.Context;

import stubs.AdsStubs;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {
	public RewardedVideoAd(Context context, String placementId) {
		super(context, placementId);
	}

	@Override
	void play(AdsStubs.Show show) {
		report(() -> m_listener.onLoggingImpression(this));
		if (show == AdsStubs.Show.CLICKED) {
			report(() -> m_listener.onAdClicked(this));
		}
		if (show != AdsStubs.Show.ENDED_EARLY) {
			report(() -> m_listener.onRewardedVideoCompleted());
		}
		report(() -> m_listener.onRewardedVideoClosed());
	}
}
