package com.ralvemex.lib.signin;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;

/**
 * Facebook 登录: the signed-in user comes from the Facebook SDK's current access token.
 */
public class SignInFacebook {
	private static Activity m_activity = null;
	private static CallbackManager m_callbackManager = null;

	public static void init(Activity activity) {
		m_activity = activity;
		m_callbackManager = CallbackManager.Factory.create();
	}

	/**
	 * The SDK takes its login result from here and makes it the current token.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		m_callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * "" when nobody is signed in.
	 */
	public static String getUID() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		return token == null ? "" : token.getUserId();
	}

	public static String getAccessToken() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		return token == null ? "" : token.getToken();
	}
}
