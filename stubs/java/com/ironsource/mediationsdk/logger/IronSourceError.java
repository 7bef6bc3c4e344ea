/*
 * Stand-in for the IronSource SDK (ad services are not rebuilt): IronSourceError, an error code and
 * its message.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
	private final int m_errorCode;
	private final String m_errorMessage;

	public IronSourceError(int errorCode, String errorMessage) {
		m_errorCode = errorCode;
		m_errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return m_errorCode;
	}

	public String getErrorMessage() {
		return m_errorMessage;
	}
}
