/*
 * Stand-in for the Vungle SDK (ad services are not rebuilt): the callback of a play.
 */
package com.vungle.warren;

public interface PlayAdCallback {
	void onAdStart(String id);

	void onAdEnd(String id, boolean completed, boolean clicked);

	void onError(String id, Throwable throwable);
}
