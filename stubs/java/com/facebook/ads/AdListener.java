/*
 * Stand-in for the Facebook Audience Network SDK (the real SDK is served, but it gets no ad here
 * without its ad service, so it is not used): AdListener, the callbacks every full-screen ad's
 * listener has: loaded, failed to load, clicked, impression logged.
 */
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError adError);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	void onLoggingImpression(Ad ad);
}
