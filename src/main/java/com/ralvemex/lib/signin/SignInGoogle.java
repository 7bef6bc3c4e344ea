package com.ralvemex.lib.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Google 登录: the last signed-in account, as play-services-auth keeps it. No line here starts a
 * Google sign-in, and DataSync's Google path is off by its own flag.
 */
public class SignInGoogle {
	private static Activity m_activity = null;

	public static void init(Activity activity) {
		m_activity = activity;
	}

	public static void onResume() {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * null when no Google account has signed in.
	 */
	public static GoogleSignInAccount getSignInAccount() {
		return GoogleSignIn.getLastSignedInAccount(m_activity);
	}
}
