/*
 * Stand-in for the Firebase Realtime Database's DatabaseError (see FirebaseDatabase): why a write
 * or a read failed.
 */
package com.google.firebase.database;

public class DatabaseError {
	private final String m_message;

	DatabaseError(String message) {
		m_message = message;
	}

	public String getMessage() {
		return m_message;
	}
}
