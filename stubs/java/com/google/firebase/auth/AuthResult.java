/*
 * Stand-in for Firebase Auth's AuthResult (a sign-in service, see AuthCredential): the result of a
 * successful FirebaseAuth.signInWithCredential. DataSync reads none of its members.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
