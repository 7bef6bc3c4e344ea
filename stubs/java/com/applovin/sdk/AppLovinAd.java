/*
 * Stand-in for the AppLovin SDK (ad services are not rebuilt): AppLovinAd, an ad that a load hands
 * over and a show plays. It carries nothing.
 */
package com.applovin.sdk;

public class AppLovinAd {
	AppLovinAd() {
	}
}
