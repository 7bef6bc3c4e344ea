/*
 * Stand-in for Firebase Auth's FirebaseAuth (a sign-in service, plain: no server is asked): one
 * instance holding the current user. signInWithCredential answers on the main looper through a
 * play-services Task; a credential with a token signs in the user whose uid is derived from the
 * provider and the token (so the same token always gives the same user), an empty token fails.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
	private static FirebaseAuth s_instance = null;

	private FirebaseUser m_currentUser = null;

	private FirebaseAuth() {
	}

	public static synchronized FirebaseAuth getInstance() {
		if (s_instance == null) {
			s_instance = new FirebaseAuth();
		}
		return s_instance;
	}

	public FirebaseUser getCurrentUser() {
		return m_currentUser;
	}

	public void signOut() {
		m_currentUser = null;
	}

	public Task<AuthResult> signInWithCredential(final AuthCredential credential) {
		final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (credential.m_token.isEmpty()) {
					source.setException(new IllegalArgumentException("The " + credential.m_provider + " credential has no token."));
					return;
				}
				String key = credential.m_provider + ":" + credential.m_token;
				m_currentUser = new FirebaseUser(UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
				source.setResult(new AuthResult() {
				});
			}
		});
		return source.getTask();
	}
}
