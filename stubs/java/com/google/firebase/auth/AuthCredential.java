/*
 * Stand-in for Firebase Auth's AuthCredential (a sign-in service; Firebase's packages are not
 * served): what a provider hands to FirebaseAuth.signInWithCredential, the provider's name and the
 * token it issued.
 */
package com.google.firebase.auth;

public class AuthCredential {
	final String m_provider;
	final String m_token;

	AuthCredential(String provider, String token) {
		m_provider = provider;
		m_token = token == null ? "" : token;
	}
}
