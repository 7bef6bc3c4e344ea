/*
 * Stand-in for the Facebook SDK's CallbackManager (a sign-in service, see AccessToken): it takes a
 * Facebook login result from an activity result and makes it the current access token. A login
 * result is the request code LOGIN_REQUEST_CODE with RESULT_OK and the extras EXTRA_USER_ID and
 * EXTRA_TOKEN; a cancelled login leaves the current token as it is.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public interface CallbackManager {
	int LOGIN_REQUEST_CODE = 64206;
	String EXTRA_USER_ID = "com.facebook.user_id";
	String EXTRA_TOKEN = "com.facebook.token";

	/** true when the result was the SDK's own. */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					if (requestCode != LOGIN_REQUEST_CODE) {
						return false;
					}
					if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_TOKEN)) {
						AccessToken.setCurrentAccessToken(new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID)));
					}
					return true;
				}
			};
		}
	}
}
