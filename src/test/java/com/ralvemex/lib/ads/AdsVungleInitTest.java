/*
 * Runs the ad group controller through a Vungle init given an empty app id and then one load,
 * draining the main looper after each step, and checks the native game's calls, the controller's
 * logged init failures and ad readiness.
 */
package com.ralvemex.lib.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Vungle's failed init. Vungle inits once per class loader, so this runs in a sandbox of its own
 * (instrumentedPackages differs from the other tests').
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralvemex.lib.ads.vungle")
public class AdsVungleInitTest {
	private static void idle() {
		// Runs the tasks queued on Robolectric's main looper, so posted callbacks land before the
		// next step or assert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static long initFailures() {
		return ShadowLog.getLogsForTag("AdsVungleController").stream()
			.filter(log -> log.msg.startsWith("Vungle init failed")).count();
	}

	@Test
	public void initFailedForAnEmptyAppIdIsRetriedByEachLoad() {
		Robolectric.buildActivity(AppActivity.class).setup();
		NativeGame.answer("getAdsSettingExtraArgs", "VungleAllPlacements", "vF");
		AdsGroupController.doAdsInit(3, 1, "");
		idle();
		// Drops the calls made during init so the assert below sees only what the load reports.
		NativeGame.calls.clear();
		AdsGroupController.loadAds(3, 1, "vF");
		idle();
		assertEquals(asList("onAdsLoadError(0, vF)"), NativeGame.calls);
		// Two failures: one from doAdsInit, one more from the load retrying the init.
		assertEquals(2, initFailures());
		assertFalse(AdsGroupController.isAdsReady(3, 1, "vF"));
	}
}
