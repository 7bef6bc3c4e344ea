/*
 * Stand-in for the AppLovin SDK (ad services are not rebuilt): AppLovinAdService. A load for a
 * zone answers on the main looper with an ad, or, when stubs.AdsStubs says so, with error 204
 * (no fill) or -103 (network error).
 */
package com.applovin.sdk;

import stubs.AdsStubs;

public class AppLovinAdService {
	AppLovinAdService() {
	}

	public void loadNextAdForZoneId(String zoneId, final AppLovinAdLoadListener listener) {
		final AdsStubs.Load load = AdsStubs.takeNextLoad();
		AdsStubs.post(() -> {
			if (load == AdsStubs.Load.FILL) {
				listener.adReceived(new AppLovinAd());
			} else {
				listener.failedToReceiveAd(load == AdsStubs.Load.NO_FILL ? 204 : -103);
			}
		});
	}
}
