/*
 * Stand-in for the AppLovin SDK (ad services are not rebuilt): the listener of a load.
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
	void adReceived(AppLovinAd ad);

	void failedToReceiveAd(int errorCode);
}
