/*
 * Stand-in for Firebase Auth's FirebaseUser (a sign-in service, see AuthCredential): the signed-in
 * user, known by its uid.
 */
package com.google.firebase.auth;

public class FirebaseUser {
	private final String m_uid;

	FirebaseUser(String uid) {
		m_uid = uid;
	}

	public String getUid() {
		return m_uid;
	}
}
