/*
 * Each test starts AppActivity, gives the native Vungle placement list through
 * getAdsSettingExtraArgs, initialises Vungle, IronSource and AppLovin for video, idles and clears
 * the calls. playClicked loads a placement, asserts it is ready and shows it with a clicked
 * outcome. Results are then compared as exact, ordered lists of native calls.
 */
package com.ralvemex.lib.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.AdsStubs;

/**
 * AppLovin, IronSource and Vungle ads as the native game drives them through AdsGroupController.
 * A sandbox of their own (instrumentedPackages): the controllers' static state (init once, the
 * cancel flag cleared by a thread 500 ms after a close) must not meet other test classes'.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralvemex.lib.ads")
public class AdsNetworksTest {
	/**
	 * The ad type and platform codes that the native game passes to AdsGroupController.
	 */
	private static final int VIDEO = 1, PAGE = 2;
	private static final int VUNGLE = 3, UNITY = 4, IRONSOURCE = 6, APPLOVIN = 7;
	/**
	 * The same list object as NativeGame.calls, so calls.clear() empties the shared record.
	 */
	private static final List<String> calls = NativeGame.calls;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void start() {
		Robolectric.buildActivity(AppActivity.class).setup();
		// The placement list is given before the inits as a '|'-separated string. Only placements
		// named in it load for Vungle, as vungleServesThePlacementsOfTheNativeSetting checks.
		NativeGame.answer("getAdsSettingExtraArgs", "VungleAllPlacements", "vP|vV|vNoFill|vRestart|vRestartP|vListed");
		for (int platform : new int[] {VUNGLE, IRONSOURCE, APPLOVIN}) {
			AdsGroupController.doAdsInit(platform, VIDEO, "app");
		}
		idle();
		calls.clear();
	}

	private static void playClicked(int platform, int adsType, int unitID, String placementID) {
		AdsGroupController.loadAds(platform, adsType, placementID);
		idle();
		assertTrue(AdsGroupController.isAdsReady(platform, adsType, placementID));
		AdsStubs.setNextShow(AdsStubs.Show.CLICKED);
		AdsGroupController.showAds(platform, adsType, unitID, placementID);
		idle();
	}

	private static void load(AdsStubs.Load load, int platform, int adsType, String placementID) {
		// The stubbed load outcome is set before the load. Callers idle afterwards, so several
		// loads can be queued together.
		AdsStubs.setNextLoad(load);
		AdsGroupController.loadAds(platform, adsType, placementID);
	}

	@Test
	public void appLovinPlaysPageAndVideo() {
		playClicked(APPLOVIN, PAGE, 71, "alP");
		playClicked(APPLOVIN, VIDEO, 72, "alV");
		assertEquals(asList("onAdsReady(0, alP)", "onAdsClicked(71, )", "onAdsClosed(71, 1)",
			"onAdsReady(0, alV)", "onAdsClicked(72, )", "onAdsClosed(72, 1)"), calls);
	}

	@Test
	public void ironSourcePlaysPageAndVideo() {
		playClicked(IRONSOURCE, PAGE, 61, "isP");
		// A rewarded video is the SDK's to load: its load tells nothing.
		playClicked(IRONSOURCE, VIDEO, 62, "isV");
		// The IronSource video adds no onAdsReady, only its click and close.
		assertEquals(asList("onAdsReady(0, isP)", "onAdsClicked(61, )", "onAdsClosed(61, 1)",
			"onAdsClicked(62, )", "onAdsClosed(62, 1)"), calls);
	}

	@Test
	public void vunglePlaysPageAndVideo() {
		playClicked(VUNGLE, PAGE, 31, "vP");
		playClicked(VUNGLE, VIDEO, 32, "vV");
		assertEquals(asList("onAdsReady(0, vP)", "onAdsClicked(31, )", "onAdsClosed(31, 1)",
			"onAdsReady(0, vV)", "onAdsClicked(32, )", "onAdsClosed(32, 1)"), calls);
	}

	@Test
	public void noFillIsToldApartFromOtherLoadErrors() {
		load(AdsStubs.Load.NO_FILL, APPLOVIN, PAGE, "alNoFill");
		load(AdsStubs.Load.ERROR, APPLOVIN, VIDEO, "alError");
		load(AdsStubs.Load.NO_FILL, IRONSOURCE, PAGE, "isNoFill");
		load(AdsStubs.Load.ERROR, IRONSOURCE, PAGE, "isError");
		load(AdsStubs.Load.NO_FILL, VUNGLE, VIDEO, "vNoFill"); // Vungle never flags a no fill
		idle();
		// A 1 flags a no fill and a 0 marks any other load error.
		assertEquals(asList("onAdsLoadError(1, alNoFill)", "onAdsLoadError(0, alError)",
			"onAdsLoadError(1, isNoFill)", "onAdsLoadError(0, isError)", "onAdsLoadError(0, vNoFill)"), calls);
	}

	@Test
	public void showingAPlacementNeverLoadedClosesFailed() {
		// Each show of a placement that was never loaded closes at once as failed, in call order.
		AdsGroupController.showAds(APPLOVIN, VIDEO, 73, "alNever");
		AdsGroupController.showAds(IRONSOURCE, PAGE, 63, "isNever");
		AdsGroupController.showAds(VUNGLE, PAGE, 33, "vNever");
		idle();
		assertEquals(asList("onAdsClosed(73, 0)", "onAdsClosed(63, 0)", "onAdsClosed(33, 0)"), calls);
	}

	@Test
	public void cancelFlagIsSetByAShowAndClearedHalfASecondAfterItsClose() throws InterruptedException {
		// Waiting longer than 500 ms lets the clearing threads from earlier shows run out, so they
		// cannot reset the flag in the middle of this test.
		Thread.sleep(600); // earlier tests' clears run out first
		AdsGroupController.loadAds(APPLOVIN, PAGE, "alFlag");
		idle();
		AdsGroupController.showAds(APPLOVIN, PAGE, 74, "alFlag");
		// The flag is set inside showAds and still holds right after the close. 700 ms later, past
		// the 500 ms delay, it is cleared.
		assertTrue(AdsGroupController.isCancelPlatformCallNativeAds());
		idle();
		assertTrue(calls.contains("onAdsClosed(74, 1)"));
		assertTrue(AdsGroupController.isCancelPlatformCallNativeAds());
		Thread.sleep(700);
		assertFalse(AdsGroupController.isCancelPlatformCallNativeAds());
	}

	@Test
	public void restartDuringAVungleShowClosesItFailedOnce() {
		AdsGroupController.loadAds(VUNGLE, VIDEO, "vRestart");
		AdsGroupController.loadAds(VUNGLE, PAGE, "vRestartP");
		idle();
		calls.clear();
		AdsGroupController.showAds(VUNGLE, VIDEO, 34, "vRestart");
		AdsGroupController.showAds(VUNGLE, PAGE, 35, "vRestartP");
		AdsGroupController.onRestart();
		// The SDK's own end of those shows reports nothing more.
		idle();
		// Each shown unit, video 34 and page 35, gets a single failed close, and the SDK's later
		// callbacks add nothing.
		assertEquals(asList("onAdsClosed(34, 0)", "onAdsClosed(35, 0)"), calls);
	}

	@Test
	public void afterDestroyTheNextActivityInitsAndPlaysAgain() {
		// A show still pending when destroy runs has its SDK answers dropped, so no call for unit
		// 64 appears.
		AdsGroupController.showAds(IRONSOURCE, VIDEO, 64, "isGone");
		AdsGroupController.destroy();
		idle(); // the SDK's answers for the old activity are dropped
		start();
		for (int platform : new int[] {VUNGLE, IRONSOURCE, APPLOVIN}) {
			// The same placement "vP" is played on all three platforms with unit IDs 83, 86 and
			// 87, one after another.
			playClicked(platform, PAGE, 80 + platform, "vP");
		}
		assertEquals(asList("onAdsReady(0, vP)", "onAdsClicked(83, )", "onAdsClosed(83, 1)",
			"onAdsReady(0, vP)", "onAdsClicked(86, )", "onAdsClosed(86, 1)",
			"onAdsReady(0, vP)", "onAdsClicked(87, )", "onAdsClosed(87, 1)"), calls);
	}

	@Test
	public void vungleServesThePlacementsOfTheNativeSetting() {
		AdsGroupController.loadAds(VUNGLE, PAGE, "vListed");
		AdsGroupController.loadAds(VUNGLE, PAGE, "vUnlisted");
		idle();
		// A placement missing from the native list fails its load with 0.
		assertEquals(asList("onAdsReady(0, vListed)", "onAdsLoadError(0, vUnlisted)"), calls);
	}

	@Test
	public void ironSourceUnderscorePlacementsAreItsDefaultInstance() {
		AdsGroupController.loadAds(IRONSOURCE, PAGE, "_menu");
		idle();
		// A placement starting with '_' is reported as _P_0, and any other underscore placement
		// then reads as ready.
		assertEquals(asList("onAdsReady(0, _P_0)"), calls);
		assertTrue(AdsGroupController.isAdsReady(IRONSOURCE, PAGE, "_other"));
	}

	@Test
	public void unityCodeOnlyAsksIronSourceWhetherReady() {
		AdsGroupController.loadAds(IRONSOURCE, PAGE, "isU");
		AdsGroupController.loadAds(UNITY, PAGE, "uP");
		idle();
		assertEquals(asList("onAdsReady(0, isU)"), calls);
		// The Unity load records nothing, and Unity's readiness is answered from IronSource's
		// state for the same placement.
		assertTrue(AdsGroupController.isAdsReady(UNITY, PAGE, "isU"));
	}

	@Test
	public void unknownPlatformCodeIsFacebook() {
		// Both code 9 and code 0 are handled as Facebook, so the placement reads ready under codes
		// 1 and 9.
		AdsGroupController.doAdsInit(9, PAGE, "");
		idle();
		AdsGroupController.loadAds(0, PAGE, "fbP");
		idle();
		assertEquals(asList("onAdsReady(0, fbP)"), calls);
		assertTrue(AdsGroupController.isAdsReady(1, PAGE, "fbP"));
		assertTrue(AdsGroupController.isAdsReady(9, PAGE, "fbP"));
	}
}
