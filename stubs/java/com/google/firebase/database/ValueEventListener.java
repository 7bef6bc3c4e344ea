/*
 * Stand-in for the Firebase Realtime Database's ValueEventListener (Firebase's packages are not
 * served; see FirebaseDatabase): hears a node's value, or why it could not be read.
 */
package com.google.firebase.database;

public interface ValueEventListener {
	void onDataChange(DataSnapshot dataSnapshot);

	void onCancelled(DatabaseError databaseError);
}
