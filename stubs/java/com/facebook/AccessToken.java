/*
 * Stand-in for the Facebook SDK's access token (a sign-in service; the SDK's POM names its AAR
 * dependencies as jars, which Maven can't resolve): the current token, set by a login result that
 * CallbackManager takes in.
 */
package com.facebook;

public class AccessToken {
	private static AccessToken s_current = null;

	private final String m_token;
	private final String m_userId;

	public AccessToken(String token, String userId) {
		m_token = token;
		m_userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return s_current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		s_current = token;
	}

	public String getToken() {
		return m_token;
	}

	public String getUserId() {
		return m_userId;
	}
}
