/*
 * Stand-in for the AppLovin SDK (ad services are not rebuilt): the listener of an ad's video
 * playback.
 */
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
	void videoPlaybackBegan(AppLovinAd ad);

	void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
