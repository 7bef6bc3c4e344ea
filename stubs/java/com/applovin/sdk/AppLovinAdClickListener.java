/*
 * Stand-in for the AppLovin SDK (ad services are not rebuilt): the listener of an ad's click.
 */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
	void adClicked(AppLovinAd ad);
}
