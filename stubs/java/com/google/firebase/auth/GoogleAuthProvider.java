/*
 * Stand-in for Firebase Auth's GoogleAuthProvider (a sign-in service, see AuthCredential): makes a
 * credential from a Google id token, or from an access token when there is no id token.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {
	public static AuthCredential getCredential(String idToken, String accessToken) {
		return new AuthCredential("google.com", idToken != null ? idToken : accessToken);
	}
}
