/*
 * Robolectric tests of Facebook and Admob ads driven through AdsGroupController. AdsStubs choose
 * how the next show ends, and the results are read from NativeGame.calls. Each test first starts
 * AppActivity and empties the call list. A close reports 1 for success and 0 for failure, and a
 * ready event reports 0 with the placement.
 */
package com.ralvemex.lib.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AdsStubs;

// Platform codes: 1 Facebook, 2 Admob. Ad types: 1 Video, 2 Page.
@RunWith(RobolectricTestRunner.class)
public class AdsFacebookAdmobTest {
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Initialises and loads the placement, asserts that it is ready and drops the onAdsReady call,
	 * so later checks see only show events.
	 */
	private static void load(int platform, int adsType, String placement) {
		AdsGroupController.doAdsInit(platform, adsType, "app-id");
		AdsGroupController.loadAds(platform, adsType, placement);
		idle();
		assertTrue(AdsGroupController.isAdsReady(platform, adsType, placement));
		NativeGame.calls.clear();
	}

	/**
	 * Idles first, so SDK callbacks queued by a show are recorded before the comparison.
	 */
	private static void assertCalls(String... calls) {
		idle();
		assertEquals(Arrays.asList(calls), NativeGame.calls);
		NativeGame.calls.clear();
	}

	@Before
	public void startApp() {
		Robolectric.buildActivity(AppActivity.class).setup();
		idle();
		NativeGame.calls.clear();
	}

	@Test
	public void facebookPageLoadsShowsAndCloses() {
		AdsGroupController.doAdsInit(1, 2, "");
		AdsGroupController.loadAds(1, 2, "fbPage");
		idle();
		assertTrue(AdsGroupController.isAdsReady(1, 2, "fbPage"));
		AdsStubs.setNextShow(AdsStubs.Show.CLICKED);
		AdsGroupController.showAds(1, 2, 11, "fbPage");
		assertCalls("onAdsReady(0, fbPage)", "onAdsClicked(11, )", "onAdsClosed(11, 1)");
	}

	@Test
	public void admobVideoLoadsShowsAndCloses() {
		AdsGroupController.doAdsInit(2, 1, "app-id");
		AdsGroupController.loadAds(2, 1, "amVideo");
		idle();
		assertTrue(AdsGroupController.isAdsReady(2, 1, "amVideo"));
		AdsStubs.setNextShow(AdsStubs.Show.CLICKED);
		AdsGroupController.showAds(2, 1, 21, "amVideo");
		assertCalls("onAdsReady(0, amVideo)", "onAdsClicked(21, )", "onAdsClosed(21, 1)");
	}

	@Test
	public void restartDuringFacebookShowClosesItAsFailedOnce() {
		load(1, 1, "fbRestart");
		AdsGroupController.showAds(1, 1, 31, "fbRestart");
		// A restart while the Facebook video is shown yields exactly one failed close for unit 31.
		AdsGroupController.onRestart();
		// The SDK's own completion and close of that show report nothing more.
		assertCalls("onAdsClosed(31, 0)");

		// The broken unit left the placement's cache when shown: a new load gets a new unit.
		AdsGroupController.loadAds(1, 1, "fbRestart");
		// The new load is answered ready for the same placement.
		assertCalls("onAdsReady(0, fbRestart)");
	}

	@Test
	public void endingEarlyFailsOnlyRewardedVideos() {
		// Each row holds the platform, ad type, unit ID and expected close result. Ending early
		// fails the Facebook and Admob videos (0), but the Admob page still closes as success (1).
		int[][] shows = {{1, 1, 41, 0}, {2, 1, 42, 0}, {2, 2, 43, 1}};
		for (int[] show : shows) {
			String placement = "early" + show[2];
			load(show[0], show[1], placement);
			AdsStubs.setNextShow(AdsStubs.Show.ENDED_EARLY);
			AdsGroupController.showAds(show[0], show[1], show[2], placement);
			assertCalls("onAdsClosed(" + show[2] + ", " + show[3] + ")");
		}
	}

	@Test
	public void admobPauseHoldsARewardedShowUntilResume() {
		load(2, 1, "amPause");
		AdsGroupController.showAds(2, 1, 51, "amPause");
		// While paused, the Admob rewarded show's close is held back, and onResume delivers it as
		// a success.
		AdsGroupController.onPause();
		assertCalls();
		AdsGroupController.onResume();
		assertCalls("onAdsClosed(51, 1)");
	}
}
