/*
 * Stand-in for the AppLovin SDK (ad services are not rebuilt): the listener of an ad's display.
 */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
	void adDisplayed(AppLovinAd ad);

	void adHidden(AppLovinAd ad);
}
