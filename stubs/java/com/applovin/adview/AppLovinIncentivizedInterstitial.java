/*
 * Stand-in for the AppLovin SDK (ad services are not rebuilt): AppLovinIncentivizedInterstitial,
 * the rewarded ad of one zone. preload fetches an ad through the SDK's ad service; show plays it
 * once (as AppLovinInterstitialAdDialog does), after which another preload is needed.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinIncentivizedInterstitial {
	private final String m_zoneId;
	private final AppLovinSdk m_sdk;
	private AppLovinAd m_ad = null;

	private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
		m_zoneId = zoneId;
		m_sdk = sdk;
	}

	public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
		return new AppLovinIncentivizedInterstitial(zoneId, sdk);
	}

	public void preload(final AppLovinAdLoadListener listener) {
		m_sdk.getAdService().loadNextAdForZoneId(m_zoneId, new AppLovinAdLoadListener() {
			@Override
			public void adReceived(AppLovinAd ad) {
				m_ad = ad;
				listener.adReceived(ad);
			}

			@Override
			public void failedToReceiveAd(int errorCode) {
				listener.failedToReceiveAd(errorCode);
			}
		});
	}

	public boolean isAdReadyToDisplay() {
		return m_ad != null;
	}

	public void show(Context context, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener playback,
			AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
		AppLovinAd ad = m_ad;
		m_ad = null;
		AppLovinInterstitialAdDialog.play(ad, reward, playback, display, click);
	}
}
