/*
 * The README's start example: launches the app under Robolectric as Android does (the Application
 * from the manifest, then AppActivity through its lifecycle), plays the native game's part for a
 * few calls, and prints what comes back and what the native stand-in received.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.ralvemex.lib.SDKManager;
import com.ralvemex.lib.ads.AdsGroupController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void start() throws Exception {
		ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
		idle();
		AppActivity activity = app.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		System.out.println("started:  version " + SDKManager.getVersionName() + " (" + SDKManager.getVersionCode() + ")"
			+ ", content view holds " + content.getChildCount() + " views, the splash "
			+ content.getChildAt(content.getChildCount() - 1).getClass().getSimpleName());
		System.out.println("device:   id " + SDKManager.getDeviceID() + ", language " + SDKManager.getSystemLanguage()
			+ ", network " + SDKManager.getNetworkState() + ", order " + SDKManager.getTimeOrderString(20));

		// The native game: init AppLovin, load an interstitial, show it once it is ready.
		AdsGroupController.doAdsInit(7, 2, "example-sdk-key");
		AdsGroupController.loadAds(7, 2, "example-page");
		idle();
		System.out.println("ads:      example-page ready " + AdsGroupController.isAdsReady(7, 2, "example-page"));
		AdsGroupController.showAds(7, 2, 1, "example-page");
		idle();
		SDKManager.removeSplash();
		idle();
		System.out.println("splash:   removed, content view holds " + content.getChildCount() + " views");

		// Back from the background in page mode: the native game is asked for its background ad.
		NativeGame.answer("isPageMode", "", true);
		Thread.sleep(600);
		app.pause().stop().restart().start().resume();
		idle();
		app.pause().stop().destroy();
		System.out.println("native stand-in received: " + NativeGame.calls);
	}
}
