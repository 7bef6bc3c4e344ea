/*
 * Robolectric tests of DataSync's login, save, request and logout paths as the native game sees
 * them. Each DataSync call is checked through the calls recorded in NativeGame.calls, compared in
 * order after the main looper is idled. Facebook logins are fed in as an activity result. setUp
 * signs out of DataSync, Firebase and Facebook and empties the call list, so no test sees
 * another's user. Read results carry a version: -1 while logged out and 0 when nothing is stored.
 */
package com.ralvemex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {
	private AppActivity m_activity;

	/**
	 * Runs the queued main-looper work, and the DataSync results are only checked after this has
	 * run.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Compares the whole call list in order and then empties it, so each check sees only the calls
	 * made since the last one. With no arguments it asserts that nothing was called.
	 */
	private static void assertCalls(String... calls) {
		assertEquals(Arrays.asList(calls), NativeGame.calls);
		NativeGame.calls.clear();
	}

	/**
	 * Throws NullPointerException when no Firebase user is signed in, so it is only called after a
	 * successful login.
	 */
	private static String firebaseUid() {
		return FirebaseAuth.getInstance().getCurrentUser().getUid();
	}

	/** DataSync, Firebase and Facebook keep their state across tests: each test starts signed out of all three. */
	@Before
	public void setUp() {
		// setup() runs create, start and resume, so AppActivity.onCreate has already called
		// SDKManager.initActivity before DataSync is used.
		m_activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		DataSync.logout();
		FirebaseAuth.getInstance().signOut();
		AccessToken.setCurrentAccessToken(null);
		// Idling first lets the logout's callbacks land before the list is cleared.
		idle();
		NativeGame.calls.clear();
	}

	/** A Facebook login result, handed in as the Facebook SDK gets it: through the activity's result. */
	private void facebookLogin(String userId, String token) {
		Intent login = new Intent("com.facebook.LOGIN");
		// LOGIN_REQUEST_CODE marks the result for the Facebook CallbackManager. receiveResult
		// delivers it to AppActivity.onActivityResult, and from there to
		// SDKManager.sdkActivityResult.
		m_activity.startActivityForResult(login, CallbackManager.LOGIN_REQUEST_CODE);
		Intent result = new Intent().putExtra(CallbackManager.EXTRA_USER_ID, userId).putExtra(CallbackManager.EXTRA_TOKEN, token);
		shadowOf(m_activity).receiveResult(login, Activity.RESULT_OK, result);
	}

	/**
	 * Logs in as the given Facebook ID, asserts success and throws away the calls this produced.
	 */
	private void loginAs(String facebookId) {
		facebookLogin(facebookId, "token-" + facebookId);
		DataSync.login();
		idle();
		assertTrue(DataSync.isLogin());
		NativeGame.calls.clear();
	}

	@Test
	public void loginFailsWithoutFacebookOrWithAnEmptyToken() {
		DataSync.login();
		idle();
		// Without a Facebook token, login answers false.
		assertCalls("onLoginStatusChange(false)");

		// A Facebook login with an empty token also fails, and Firebase stays signed out.
		facebookLogin("1009", "");
		DataSync.login();
		idle();
		assertCalls("onLoginStatusChange(false)");
		assertFalse(DataSync.isLogin());
		assertNull(FirebaseAuth.getInstance().getCurrentUser());
	}

	@Test
	public void loginAfterFacebookLoginSignsInAndSavesTheLink() {
		facebookLogin("1001", "token-1001");
		DataSync.login();
		idle();
		// The link between the Firebase uid and the Facebook ID is saved before the true status is
		// reported. The user ID is "FB_" plus the Facebook ID, for example 1001 gives FB_1001.
		assertCalls("saveDataSyncIdToPlatformId(" + firebaseUid() + ", 1001)", "onLoginStatusChange(true)");
		assertTrue(DataSync.isLogin());
		assertEquals("FB_1001", DataSync.getUserID());
		assertEquals("1001", DataSync.getPlatformUserID());
	}

	@Test
	public void loginAgainRestoresFromTheLinkOrSignsTheLastUserOut() {
		loginAs("1002");
		String firstUid = firebaseUid();

		// Same Facebook user: restored from the native link, no new sign-in and no new link.
		DataSync.loginWithFacebook();
		idle();
		assertCalls("onLoginStatusChange(true)");
		assertEquals("FB_1002", DataSync.getUserID());
		assertEquals(firstUid, firebaseUid());

		// Another Facebook user: the last one is signed out before the new sign-in answers.
		facebookLogin("1003", "token-1003");
		DataSync.loginWithFacebook();
		// The sign-out of the previous user is checked before idling, so it happens inside
		// loginWithFacebook itself.
		assertNull(FirebaseAuth.getInstance().getCurrentUser());
		assertEquals("", DataSync.getUserID());
		idle();
		assertNotEquals(firstUid, firebaseUid());
		assertCalls("saveDataSyncIdToPlatformId(" + firebaseUid() + ", 1003)", "onLoginStatusChange(true)");
		assertEquals("FB_1003", DataSync.getUserID());
	}

	@Test
	public void writeThenReadGivesBackAndAnOlderVersionIsSkipped() {
		loginAs("2001");
		DataSync.writeUserData(1, 3, "save-3");
		DataSync.readUserData(2);
		idle();
		// A write and a read queued together are answered in call order, and the read returns the
		// stored version 3 and its data.
		assertCalls("onWriteUserDataFinished(1, true)", "onReadUserDataFinished(2, 3, save-3)");

		// Versions 3 and 2 are not newer than 3: reported true, the save stays.
		DataSync.writeUserData(3, 3, "again-3");
		DataSync.writeUserData(4, 2, "save-2");
		DataSync.readUserData(5);
		idle();
		assertCalls("onWriteUserDataFinished(3, true)", "onWriteUserDataFinished(4, true)", "onReadUserDataFinished(5, 3, save-3)");
	}

	@Test
	public void readOtherUserDataAndVersion() {
		loginAs("3001");
		// Nothing saved yet: the version reads 0.
		DataSync.readUserDataVersion(1);
		DataSync.writeUserData(2, 5, "mine");
		DataSync.readOtherUserData(3, "FB_3001");
		DataSync.readOtherUserData(4, "FB_nobody");
		DataSync.readUserDataVersion(5);
		idle();
		// A version-only read reports empty data. An unknown user reads the same as nothing saved:
		// version 0 and empty data.
		assertCalls("onReadUserDataFinished(1, 0, )", "onWriteUserDataFinished(2, true)", "onReadUserDataFinished(3, 5, mine)",
			"onReadUserDataFinished(4, 0, )", "onReadUserDataFinished(5, 5, )");

		// Another player's newer version is only reported: it does not gate the user's own writes.
		FirebaseDatabase.getInstance().getReference("users").child("FB_3002").child("sav").child("ver").setValue(9L);
		DataSync.readOtherUserData(6, "FB_3002");
		idle();
		DataSync.writeUserData(7, 6, "mine-6");
		DataSync.readUserData(8);
		idle();
		assertCalls("onReadUserDataFinished(6, 9, )", "onWriteUserDataFinished(7, true)", "onReadUserDataFinished(8, 6, mine-6)");
	}

	@Test
	public void requestsArePushedReadAndDeletedByType() {
		loginAs("4001");
		DataSync.pushOtherUserRequest(1, "FB_4001", 7, "gift-a");
		DataSync.pushOtherUserRequest(2, "FB_4001", 7, "gift-a");
		DataSync.pushOtherUserRequest(3, "FB_4001", 8, "help");
		DataSync.clearAndReadUserRequest(4, 7);
		idle();
		// The fourth call is the read, and it is taken out separately because its push keys are
		// generated and can only be matched by pattern.
		String read = NativeGame.calls.remove(3);
		assertCalls("onWriteUserDataFinished(1, true)", "onWriteUserDataFinished(2, true)", "onWriteUserDataFinished(3, true)");
		// Identical requests sit side by side under their own keys, in the order pushed.
		Matcher keys = Pattern.compile("onReadUserDataFinished\\(4, 0, DataSnapshot \\{ key = 7, value = \\{(-[\\w-]+)=gift-a, (-[\\w-]+)=gift-a\\} \\}\\)").matcher(read);
		assertTrue(read, keys.matches());

		// Deleting by key removes one entry: read 6 lists only the second key, and after the
		// second delete read 8 shows value null.
		DataSync.deleteUserRequest(5, 7, keys.group(1));
		DataSync.clearAndReadUserRequest(6, 7);
		DataSync.deleteUserRequest(7, 7, keys.group(2));
		DataSync.clearAndReadUserRequest(8, 7);
		idle();
		assertCalls("onWriteUserDataFinished(5, true)",
			"onReadUserDataFinished(6, 0, DataSnapshot { key = 7, value = {" + keys.group(2) + "=gift-a} })",
			"onWriteUserDataFinished(7, true)",
			"onReadUserDataFinished(8, 0, DataSnapshot { key = 7, value = null })");
	}

	@Test
	public void cancelPlatformWriteFailsThePendingWrites() {
		loginAs("5001");
		DataSync.writeUserData(1, 1, "lost");
		DataSync.pushOtherUserRequest(2, "FB_5001", 1, "lost");
		// Both writes are still unacknowledged when the cancel runs, because nothing has idled
		// yet. They report false, and nothing is stored: version 0 with empty data, and a null
		// request list.
		DataSync.cancelPlatformWrite();
		DataSync.readUserData(3);
		DataSync.clearAndReadUserRequest(4, 1);
		idle();
		assertCalls("onWriteUserDataFinished(1, false)", "onWriteUserDataFinished(2, false)",
			"onReadUserDataFinished(3, 0, )", "onReadUserDataFinished(4, 0, DataSnapshot { key = 1, value = null })");

		// Acknowledged writes are not undone by a later cancel.
		DataSync.writeUserData(5, 1, "kept");
		// This idle lets write 5 be acknowledged before the cancel, so the cancel leaves it in
		// place.
		idle();
		DataSync.cancelPlatformWrite();
		DataSync.readUserData(6);
		idle();
		assertCalls("onWriteUserDataFinished(5, true)", "onReadUserDataFinished(6, 1, kept)");
	}

	@Test
	public void everyReadAndWriteFailsWhileLoggedOut() {
		DataSync.writeUserData(1, 9, "data");
		DataSync.pushOtherUserRequest(2, "FB_1", 1, "data");
		DataSync.deleteUserRequest(3, 1, "-K1");
		DataSync.readUserData(4);
		DataSync.readOtherUserData(5, "FB_1");
		DataSync.readUserDataVersion(6);
		DataSync.clearAndReadUserRequest(7, 1);
		// cancelPlatformWrite records no call of its own, so seven calls are expected: three
		// failed writes and four reads with version -1.
		DataSync.cancelPlatformWrite();
		idle();
		assertCalls("onWriteUserDataFinished(1, false)", "onWriteUserDataFinished(2, false)", "onWriteUserDataFinished(3, false)",
			"onReadUserDataFinished(4, -1, )", "onReadUserDataFinished(5, -1, )", "onReadUserDataFinished(6, -1, )",
			"onReadUserDataFinished(7, -1, )");
	}

	@Test
	public void logoutReportsFalseAndClearsTheIds() {
		loginAs("6001");
		// Logout reports false, clears both IDs and signs Firebase out.
		DataSync.logout();
		idle();
		assertCalls("onLoginStatusChange(false)");
		assertFalse(DataSync.isLogin());
		assertEquals("", DataSync.getUserID());
		assertEquals("", DataSync.getPlatformUserID());
		assertNull(FirebaseAuth.getInstance().getCurrentUser());

		loginAs("6001");
		DataSync.logoutWithFacebook();
		// After logoutWithFacebook, the following logout still produces exactly one false status
		// in total.
		DataSync.logout();
		idle();
		assertCalls("onLoginStatusChange(false)");
		assertEquals("", DataSync.getUserID());
	}

	@Test
	public void googleLoginIsOffByTheFlag() {
		// With the flag off, Google login and logout record no calls and leave the Facebook-linked
		// user signed in.
		DataSync.loginWithGoogle();
		idle();
		assertCalls();

		loginAs("7001");
		DataSync.logoutWithGoogle();
		idle();
		assertCalls();
		assertEquals("FB_7001", DataSync.getUserID());
	}
}
