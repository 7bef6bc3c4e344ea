/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): LoadAdError, why a load failed (codes in
 * AdRequest).
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
	public LoadAdError(int code, String message) {
		super(code, message);
	}
}
