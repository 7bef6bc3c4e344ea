/*
 * Stand-in for the Vungle SDK (ad services are not rebuilt): the callback of a load.
 */
package com.vungle.warren;

public interface LoadAdCallback {
	void onAdLoad(String id);

	void onError(String id, Throwable throwable);
}
