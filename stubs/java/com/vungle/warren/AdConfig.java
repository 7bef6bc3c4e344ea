/*
 * Stand-in for the Vungle SDK (ad services are not rebuilt): AdConfig, the options of one play,
 * only kept.
 */
package com.vungle.warren;

public class AdConfig {
	private boolean m_isMuted = false;
	private boolean m_isAutoRotate = false;

	public void setMuted(boolean isMuted) {
		m_isMuted = isMuted;
	}

	public void setAutoRotate(boolean isAutoRotate) {
		m_isAutoRotate = isAutoRotate;
	}
}
