/*
 * Robolectric tests of SDKManager's locale, ID, UI, clipboard, network, store and restart helpers.
 * start() builds AppActivity through create, start and resume and then idles the main looper, so
 * SDKManager holds the activity and its posted UI work has run before any check. The first test
 * uses no activity and relies on the Application's initApp. Native answers are set with
 * NativeGame.answer, and native calls are read from NativeGame.calls.
 */
package com.ralvemex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.CallbackManager;
import com.ralvemex.lib.ads.AdsGroupController;
import com.ralvemex.lib.signin.SignInFacebook;
import com.xchange.rabbitdomx.en.R;

import java.util.Locale;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ActivityController<AppActivity> start() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		idle();
		return controller;
	}

	@Test
	public void appStartTakesLocaleAndPseudoID() {
		// The Application has run initApp; no activity exists yet.
		assertEquals(Locale.getDefault().toString(), SDKManager.getSystemLanguage());
		assertEquals(Locale.getDefault().getCountry(), SDKManager.getCountry());
		// Before any activity exists, the pseudo ID is 32 lowercase hex digits and also serves as
		// the device ID.
		assertTrue(SDKManager.getUniquePseudoID().matches("[0-9a-f]{32}"));
		assertEquals(SDKManager.getUniquePseudoID(), SDKManager.getDeviceID());
	}

	@Test
	public void activityStartShowsSplashHidesSystemUiAndTakesTrackerID() {
		AppActivity activity = start().get();
		// These are the version name and version code of the package under test.
		assertEquals("1.0.0", SDKManager.getVersionName());
		assertEquals(1, SDKManager.getVersionCode());

		ViewGroup content = activity.findViewById(android.R.id.content);
		// The splash is the last child added to the content view, built from game_splash. After
		// removeSplash and an idle it is gone.
		View splash = content.getChildAt(content.getChildCount() - 1);
		assertEquals(R.drawable.game_splash, shadowOf(splash.getBackground()).getCreatedFromResId());
		SDKManager.removeSplash();
		idle();
		assertEquals(-1, content.indexOfChild(splash));

		int ui = activity.getWindow().getDecorView().getSystemUiVisibility();
		// Only the three hiding flags are masked, so any other system UI flags do not affect the
		// check.
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
			ui & (View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		// Once the activity has started, the device ID is the one EventTracker keeps in its
		// preferences, and it differs from the pseudo ID.
		String trackerID = activity.getSharedPreferences("EventTracker", Context.MODE_PRIVATE).getString("device_id", "");
		assertEquals(trackerID, SDKManager.getDeviceID());
		assertNotEquals(SDKManager.getUniquePseudoID(), SDKManager.getDeviceID());
		assertTrue(NativeGame.calls.contains("initNative()"));
	}

	@Test
	public void clipboardTextIsLabelledWithTheAppName() {
		AppActivity activity = start().get();
		SDKManager.setClipboardText("invite-code");
		idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("invite-code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// The clip's label is the app_name string.
		assertEquals(activity.getString(R.string.app_name), clipboard.getPrimaryClip().getDescription().getLabel().toString());
	}

	@Test
	public void networkStateAndAutoTimeFollowTheDevice() {
		AppActivity activity = start().get();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network gives true, and having no active network gives false.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
			ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(SDKManager.getNetworkState());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(SDKManager.getNetworkState());

		// The AUTO_TIME setting alone drives isAutoSyncTime: 1 gives true and 0 gives false.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.AUTO_TIME, 1);
		assertTrue(SDKManager.isAutoSyncTime());
		Settings.System.putInt(activity.getContentResolver(), Settings.System.AUTO_TIME, 0);
		assertFalse(SDKManager.isAutoSyncTime());
	}

	@Test
	public void timeOrderStringLengthRules() {
		// The requested length is kept for 12, 18 and 30, but -3 gives 7 and 40 is capped at 33.
		assertEquals(7, SDKManager.getTimeOrderString(-3).length());
		assertEquals(12, SDKManager.getTimeOrderString(12).length());
		assertEquals(18, SDKManager.getTimeOrderString(18).length());
		assertEquals(30, SDKManager.getTimeOrderString(30).length());
		assertEquals(33, SDKManager.getTimeOrderString(40).length());
		// The device part is the same slice of the pseudo ID every time.
		String id = SDKManager.getUniquePseudoID();
		// The last 16 characters are characters 8 to 15 and 24 to 31 of the pseudo ID.
		assertTrue(SDKManager.getTimeOrderString(40).endsWith(id.substring(8, 16) + id.substring(24, 32)));
	}

	@Test
	public void goAppStoreOpensTheMarketInANewTask() {
		start();
		SDKManager.goAppStore();
		// The store intent is recorded on the application, is a VIEW of a market URI and carries
		// FLAG_ACTIVITY_NEW_TASK.
		Intent own = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, own.getAction());
		// Without an argument, the app's own package is used.
		assertEquals("market://details?id=com.xchange.rabbitdomx.en", own.getDataString());
		assertTrue((own.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		SDKManager.goAppStore("com.example.other");
		Intent other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.example.other", other.getDataString());
	}

	@Test
	public void restartAsksForTheBackgroundAdOnlyInPageModeWithPageAdsAndNoCancelFlag() {
		ActivityController<AppActivity> controller = start();
		// Clears any cancel flag left set by ads from earlier tests.
		AdsGroupController.setCancelPlatformCallNativeAds(false, 0); // whatever ads ran before
		NativeGame.answer("isPageMode", "", true);
		// A full background and foreground cycle includes onRestart, which AppActivity hands to
		// SDKManager.sdkRestart.
		controller.pause().stop().restart().start().resume();
		idle();
		assertTrue(NativeGame.calls.contains("showBackgroundAdsScene(0, )"));

		NativeGame.calls.clear();
		// The next three cycles each block the request in one way: the cancel flag is set,
		// isNoPageAds answers true, or isPageMode answers false. None of them may ask for the
		// background scene.
		AdsGroupController.setCancelPlatformCallNativeAds(true, 0);
		controller.pause().stop().restart().start().resume();
		AdsGroupController.setCancelPlatformCallNativeAds(false, 0);
		NativeGame.answer("isNoPageAds", "", true);
		controller.pause().stop().restart().start().resume();
		NativeGame.answer("isNoPageAds", "", false);
		NativeGame.answer("isPageMode", "", false);
		controller.pause().stop().restart().start().resume();
		idle();
		assertFalse(NativeGame.calls.contains("showBackgroundAdsScene(0, )"));
	}

	@Test
	public void facebookLoginResultBecomesTheSignedInUser() {
		AppActivity activity = start().get();
		Intent login = new Intent("com.facebook.LOGIN");
		activity.startActivityForResult(login, CallbackManager.LOGIN_REQUEST_CODE);
		Intent result = new Intent().putExtra(CallbackManager.EXTRA_USER_ID, "1001").putExtra(CallbackManager.EXTRA_TOKEN, "fb-token");
		shadowOf(activity).receiveResult(login, Activity.RESULT_OK, result);
		// The login result has become the SDK's current token, which SignInFacebook reads back.
		assertEquals("1001", SignInFacebook.getUID());
		assertEquals("fb-token", SignInFacebook.getAccessToken());
	}
}
