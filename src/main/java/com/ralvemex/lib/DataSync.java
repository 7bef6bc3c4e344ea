/*
 * Connects a native cocos2d-x game to Firebase. It signs the player in through Facebook or Google
 * and keeps a versioned save under users/<id>/sav, plus per-type request lists under
 * users/<id>/req/<type>. All state is static, and init must run first, because every public method
 * checks m_activity. Firebase work is started on the Android UI thread. Each result goes back to
 * native code through a runOnGLThread wrapper, tagged with the caller's read or write index. A
 * player counts as logged in only while both m_isLogin is set and Firebase reports a current user.
 */
package com.ralvemex.lib;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ralvemex.lib.signin.SignInFacebook;
import com.ralvemex.lib.signin.SignInGoogle;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.cocos2dx.cpp.AppActivity;

public class DataSync {
	/**
	 * Login uses Facebook while this is true; Google is tried only when this is false and
	 * m_useSignInGoogle is true.
	 */
	static private boolean m_useSignInFacebook = true;

	/**
	 * While false, loginWithGoogle and logoutWithGoogle return without doing anything or notifying
	 * native code.
	 */
	static private boolean m_useSignInGoogle = false;

	/**
	 * Set by init and cast to AppActivity by every callback wrapper, so it must be one; while
	 * null, each public method returns early or reports failure.
	 */
	static private Activity m_activity = null;
	
	/**
	 * Save version last known to match the server, with -1 meaning unknown after logout;
	 * writeUserData reports success without writing for any version not above it.
	 */
	static private long m_nowVersion = -1;

	/**
	 * Save text from the latest readOtherUserData, which may belong to another player;
	 * _onReadDataSucceed hands it to native code.
	 */
	static private String m_nowData = "";

	static private FirebaseAuth m_firebaseAuth = null;

	/**
	 * Key under users: a provider prefix plus the platform id (for example "FB_" plus the Facebook
	 * uid); empty when logged out.
	 */
	static private String m_userID = "";
	
	static private String m_platformUserID = "";

	static private boolean m_isLogin = false;

	/**
	 * The four wrappers post native callbacks onto the cocos2d-x GL thread, so native code is
	 * never entered from the UI thread that runs the Firebase listeners.
	 */
	static private void onWriteUserDataFinishedInternal(final int writeIndex, final boolean succeed) {
		((AppActivity) m_activity).runOnGLThread(new Runnable() {
			public void run() {
				onWriteUserDataFinished(writeIndex, succeed);
			}
		});
	}

	static private void onReadUserDataFinishedInternal(final int readIndex, final long version, final String data) {
		((AppActivity) m_activity).runOnGLThread(new Runnable() {
			public void run() {
				onReadUserDataFinished(readIndex, version, data);
			}
		});
	}

	static private void saveDataSyncIdToPlatformIdInternal(final String DataSyncId, final String PlatformId) {
		((AppActivity) m_activity).runOnGLThread(new Runnable() {
			public void run() {
				saveDataSyncIdToPlatformId(DataSyncId, PlatformId);
			}
		});

	}

	static private void onLoginStatusChangeInternal(final boolean value) {
		((AppActivity) m_activity).runOnGLThread(new Runnable() {
			public void run() {
				onLoginStatusChange(value);
			}
		});
	}

	/**
	 * Gate checked before every database operation; failing it reports failure at once with the
	 * caller's index.
	 */
	static private boolean isLocalReadWriteEnabled() {
		return m_activity != null && isLogin();
	}

	/**
	 * FirebaseAuth is fetched once here and reused; isLogin relies on it being set together with
	 * m_activity.
	 */
	static public void init(Activity activity) {
		m_activity = activity;
		m_firebaseAuth = FirebaseAuth.getInstance();
	}

	/**
	 * Ignored while already logged in; the provider call runs on the UI thread.
	 */
	static public void login() {
		if (m_activity != null && !isLogin()) {
			m_activity.runOnUiThread(new Runnable() {
				public void run() {
					if (m_useSignInFacebook) {
						loginWithFacebook();
					} else if (m_useSignInGoogle) {
						loginWithGoogle();
					}
				}
			});
		}
	}

	static public String getUserID() {
		return m_userID;
	}

	static public String getPlatformUserID() {
		return m_platformUserID;
	}

	/**
	 * Firebase is signed out before the local ids are cleared, and native code is told false last.
	 */
	static public void logout() {
		if (m_activity != null && isLogin()) {
			m_activity.runOnUiThread(new Runnable() {
				public void run() {
					m_firebaseAuth.signOut();
					_onLogout();
					onLoginStatusChangeInternal(false);
					Log.i("DataSync", "Logout succeed!");
				}
			});
		}
	}

	static public boolean isLogin() {
		// m_activity is checked first, so m_firebaseAuth is never read before init has set both.
		return m_activity != null && m_firebaseAuth.getCurrentUser() != null && m_isLogin;
	}

	/**
	 * Restores a stored session if one matches; otherwise it signs in to Firebase with the Google
	 * ID token. Every outcome except the disabled flag reaches native code through
	 * onLoginStatusChange.
	 */
	static public void loginWithGoogle() {
		if (m_activity != null && m_useSignInGoogle) {
			GoogleSignInAccount acct = SignInGoogle.getSignInAccount();
			if (acct == null) {
				Log.w("DataSync", "Login failed with no google account!");
				onLoginStatusChangeInternal(false);
				return;
			} else {
				FirebaseUser cUser = m_firebaseAuth.getCurrentUser();
				if (cUser != null) {
					// Native lookup of the platform id saved for this Firebase uid at an earlier
					// sign-in; a match restores the session with no network round trip.
					String tPlatformId = readDataSyncIdToPlatformId(cUser.getUid());
					if (tPlatformId.equals(acct.getId())) {
						Log.i("DataSync", "Restore login form native map!");
						// Resetting first puts the version back to -1, so a previous session's
						// version cannot block this account's writes.
						_onLogout();
						m_userID = "GP_" + tPlatformId;
						m_platformUserID = tPlatformId;
						_onLogin();
						onLoginStatusChangeInternal(true);
						return;
					} else {
						Log.i("DataSync", "Logout last account succeed when login!");
						// A Firebase user mapped to a different account is signed out, so the
						// credential sign-in below starts clean.
						m_firebaseAuth.signOut();
						_onLogout();
					}
				}
				final String tUserID = acct.getId();
				AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
				// The listener is scoped to the activity. On success, the uid-to-platform mapping
				// is saved natively so the next login can take the restore path above.
				m_firebaseAuth.signInWithCredential(credential).addOnCompleteListener(m_activity, new OnCompleteListener<AuthResult>() {
					@Override
					public void onComplete(@NonNull Task<AuthResult> task) {
						if (task.isSuccessful()) {
							FirebaseUser user = m_firebaseAuth.getCurrentUser();
							if (user != null) {
								Log.i("DataSync", "Login succeed!");
								_onLogout();
								m_userID = "GP_" + tUserID;
								m_platformUserID = tUserID;
								saveDataSyncIdToPlatformIdInternal(user.getUid(), m_platformUserID);
								_onLogin();
								onLoginStatusChangeInternal(true);
							} else {
								Log.w("DataSync", "Login failed with no firebase user!");
								onLoginStatusChangeInternal(false);
							}
						} else {
							Log.w("DataSync", "Login failed!");
							onLoginStatusChangeInternal(false);
						}
					}
				});
			}
		}
	}

	/**
	 * Runs on the calling thread, unlike logout, and only while logged in.
	 */
	static public void logoutWithGoogle() {
		if (m_activity != null && m_useSignInGoogle && isLogin()) {
			m_firebaseAuth.signOut();
			_onLogout();
			onLoginStatusChangeInternal(false);
			Log.i("DataSync", "Logout with Google succeed!");
		}
	}

	/**
	 * Same flow as loginWithGoogle, but with the Facebook uid, its access token and the "FB_"
	 * prefix; an empty uid means Facebook is not signed in.
	 */
	static public void loginWithFacebook() {
		if (m_activity != null && m_useSignInFacebook) {
			final String facebookUID = SignInFacebook.getUID();
			if (facebookUID.isEmpty()) {
				Log.w("DataSync", "Login failed with facebook not sign in!");
				onLoginStatusChangeInternal(false);
				return;
			} else {
				FirebaseUser cUser = m_firebaseAuth.getCurrentUser();
				if (cUser != null) {
					String tPlatformId = readDataSyncIdToPlatformId(cUser.getUid());
					if (tPlatformId.equals(facebookUID)) {
						Log.i("DataSync", "Restore login form native map!");
						_onLogout();
						m_userID = "FB_" + tPlatformId;
						m_platformUserID = tPlatformId;
						_onLogin();
						onLoginStatusChangeInternal(true);
						return;
					} else {
						Log.i("DataSync", "Logout last account succeed when login!");
						m_firebaseAuth.signOut();
						_onLogout();
					}
				}
				AuthCredential credential = FacebookAuthProvider.getCredential(SignInFacebook.getAccessToken());
				m_firebaseAuth.signInWithCredential(credential).addOnCompleteListener(m_activity, new OnCompleteListener<AuthResult>() {
					@Override
					public void onComplete(@NonNull Task<AuthResult> task) {
						if (task.isSuccessful()) {
							FirebaseUser user = m_firebaseAuth.getCurrentUser();
							if (user != null) {
								Log.i("DataSync", "Login succeed!");
								_onLogout();
								m_userID = "FB_" + facebookUID;
								m_platformUserID = facebookUID;
								saveDataSyncIdToPlatformIdInternal(user.getUid(), m_platformUserID);
								_onLogin();
								onLoginStatusChangeInternal(true);
							} else {
								Log.w("DataSync", "Login failed with no firebase user!");
								onLoginStatusChangeInternal(false);
							}
						} else {
							Log.w("DataSync", "Login failed!");
							onLoginStatusChangeInternal(false);
						}
					}
				});
			}
		}
	}

	static public void logoutWithFacebook() {
		if (m_activity != null && m_useSignInFacebook && isLogin()) {
			m_firebaseAuth.signOut();
			_onLogout();
			onLoginStatusChangeInternal(false);
			Log.i("DataSync", "Logout with Facebook succeed!");
		}
	}

	/**
	 * push() adds a new generated child key under users/<userID>/req/<type>, so repeated requests
	 * are kept side by side rather than overwritten. userID may belong to another player.
	 */
	static public void pushOtherUserRequest(final int writeIndex, final String userID, final int type, final String data) {
		if (!isLocalReadWriteEnabled()) {
			onWriteUserDataFinishedInternal(writeIndex, false);
			return;
		}
		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				DatabaseReference usersRef = FirebaseDatabase.getInstance().getReference("users").child(userID).child("req").child("" + type);
				usersRef.push().setValue(data, new DatabaseReference.CompletionListener() {
					@Override
					public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
						if (databaseError == null) {
							Log.i("DataSync", "Push request succeed!");
							onWriteUserDataFinishedInternal(writeIndex, true);
						} else {
							Log.i("DataSync", "Push request failed by " + databaseError.getMessage());
							onWriteUserDataFinishedInternal(writeIndex, false);
						}
					}
				});
			}
		});

	}

	/**
	 * Reads the whole request list for this type once and deletes nothing. On success it reports
	 * version 0 with the snapshot's toString form, and on failure -1 with "".
	 */
	static public void clearAndReadUserRequest(final int readIndex, final int type) {
		if (!isLocalReadWriteEnabled()) {
			_onReadDataFailed(readIndex);
			return;
		}
		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				DatabaseReference usersRef = FirebaseDatabase.getInstance().getReference("users").child(DataSync.getUserID()).child("req").child("" + type);
				usersRef.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
						Log.w("DataSync", "Read request succeed!");
						onReadUserDataFinishedInternal(readIndex, 0, dataSnapshot.toString());
					}

					@Override
					public void onCancelled(@NonNull DatabaseError databaseError) {
						Log.w("DataSync", "Read request failed by " + databaseError.getMessage());
						onReadUserDataFinishedInternal(readIndex, -1, "");
					}
				});
			}
		});
	}

	/**
	 * Removes one request by its child key, such as a key made by pushOtherUserRequest, from the
	 * current user's list of that type.
	 */
	static public void deleteUserRequest(final int writeIndex, final int type, final String dataSyncKey) {
		if (!isLocalReadWriteEnabled()) {
			onWriteUserDataFinishedInternal(writeIndex, false);
			return;
		}
		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				FirebaseDatabase.getInstance().getReference("users").child(DataSync.getUserID()).child("req").child("" + type).child(dataSyncKey).removeValue(new DatabaseReference.CompletionListener() {
					@Override
					public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference){
						if (databaseError == null) {
							Log.i("DataSync", "Delete request succeed!");
							onWriteUserDataFinishedInternal(writeIndex, true);
						} else {
							Log.i("DataSync", "Delete request failed by " + databaseError.getMessage());
							onWriteUserDataFinishedInternal(writeIndex, false);
						}
					}
				});
			}
		});
	}

	/**
	 * Drops database writes that are queued locally but not yet acknowledged by the server; does
	 * nothing unless logged in.
	 */
	static public void cancelPlatformWrite() {
		if (!isLocalReadWriteEnabled()) {
			return;
		}
		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				Log.i("DataSync", "Cancel platform writes.");
				FirebaseDatabase.getInstance().purgeOutstandingWrites();
			}
		});
	}

	/**
	 * Example: with m_nowVersion 5, writing version 5 reports success without a write, while
	 * version 6 is sent. After logout the value is -1, so any version of 0 or more is written.
	 */
	static public void writeUserData(final int writeIndex, final long version, final String data) {
		if (!isLocalReadWriteEnabled()) {
			onWriteUserDataFinishedInternal(writeIndex, false);
			return;
		}
		if (m_nowVersion >= version) {
			onWriteUserDataFinishedInternal(writeIndex, true);
			return;
		}
		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				DatabaseReference usersRef = FirebaseDatabase.getInstance().getReference("users").child(DataSync.getUserID()).child("sav");
				// ver is written without a listener; only the data write's outcome decides success
				// and whether m_nowVersion advances.
				usersRef.child("ver").setValue(version);
				usersRef.child("data").setValue(data, new DatabaseReference.CompletionListener() {
					@Override
					public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
						if (databaseError == null) {
							Log.i("DataSync", "Write user data succeed!");
							m_nowVersion = version;
							onWriteUserDataFinishedInternal(writeIndex, true);
						} else {
							Log.i("DataSync", "Write user data failed by " + databaseError.getMessage());
							onWriteUserDataFinishedInternal(writeIndex, false);
						}
					}
				});
			}
		});
	}

	/**
	 * Reads the logged-in player's own save; m_nowVersion is updated only on this path.
	 */
	static public void readUserData(final int readIndex) {
		readOtherUserData(readIndex, m_userID);
	}

	/**
	 * Reads users/<userID>/sav once and reports its version and text; on any failure it reports -1
	 * with "".
	 */
	static public void readOtherUserData(final int readIndex, final String userID) {
		if (!isLocalReadWriteEnabled()) {
			_onReadDataFailed(readIndex);
			return;
		}
		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				DatabaseReference usersRef = FirebaseDatabase.getInstance().getReference("users").child(userID).child("sav");
				usersRef.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
						Long tVer = dataSnapshot.child("ver").getValue(Long.class);
						if (tVer == null) tVer = 0L;
						String tData = dataSnapshot.child("data").getValue(String.class);
						if (tData == null) tData = "";
						// Only the user's own version becomes m_nowVersion, which gates later
						// calls to writeUserData; another player's is only reported. A missing
						// "ver" reads as 0 and missing "data" as "".
						if (m_userID.equals(userID)) m_nowVersion = tVer;
						m_nowData = tData;
						Log.w("DataSync", "Read succeed!");
						_onReadDataSucceed(readIndex, tVer);

					}

					@Override
					public void onCancelled(@NonNull DatabaseError databaseError) {
						Log.w("DataSync", "Read failed by " + databaseError.getMessage());
						_onReadDataFailed(readIndex);
					}
				});
			}
		});
	}

	/**
	 * Fetches only the version, stores it as m_nowVersion (0 when missing) and reports it with
	 * empty data.
	 */
	static public void readUserDataVersion(final int readIndex) {
		if (!isLocalReadWriteEnabled()) {
			_onReadDataFailed(readIndex);
			return;
		}
		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				DatabaseReference usersRef = FirebaseDatabase.getInstance().getReference("users").child(DataSync.getUserID()).child("sav").child("ver");
				usersRef.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
						Long tVer = dataSnapshot.getValue(Long.class);
						m_nowVersion = (tVer == null) ? 0 : tVer;
						Log.w("DataSync", "User data version change to " + m_nowVersion);
						onReadUserDataFinishedInternal(readIndex, m_nowVersion, "");
					}

					@Override
					public void onCancelled(@NonNull DatabaseError databaseError) {
						Log.w("DataSync", "User data version change failed by" + databaseError.getMessage());
						_onReadDataFailed(readIndex);
					}
				});
			}
		});
	}

	/**
	 * The data is read from m_nowData, so this must run after that field is set.
	 */
	private static void _onReadDataSucceed(int readIndex, long version) {
		onReadUserDataFinishedInternal(readIndex, version, m_nowData);
	}

	/**
	 * A version of -1 with empty text is how native code tells a failed read from a successful
	 * one, since a missing save reads as 0.
	 */
	private static void _onReadDataFailed(int readIndex) {
		onReadUserDataFinishedInternal(readIndex, -1, "");
	}

	private static void _onLogin() {
		m_isLogin = true;
	}

	/**
	 * Clears identity and version but leaves m_nowData in place; isLogin becomes false even if
	 * Firebase still holds a user.
	 */
	private static void _onLogout() {
		m_userID = "";
		m_platformUserID = "";
		m_isLogin = false;
		m_nowVersion = -1;
	}

	/**
	 * Implemented in native code; this and the next two are called only through the GL-thread
	 * wrappers above.
	 */
	static native private void onLoginStatusChange(boolean value);

	static native private void onWriteUserDataFinished(int writeIndex, boolean succeed);

	static native private void onReadUserDataFinished(int readIndex, long version, String data);

	/**
	 * Called directly on the login thread, returning the platform id stored for a Firebase uid,
	 * which is compared with the signed-in account.
	 */
	static native private String readDataSyncIdToPlatformId(String DataSyncId);

	/**
	 * Stores the Firebase uid-to-platform id pairing that readDataSyncIdToPlatformId looks up on
	 * later logins.
	 */
	static native private void saveDataSyncIdToPlatformId(String DataSyncId, String PlatformId);
}
