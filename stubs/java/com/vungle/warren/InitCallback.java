/*
 * Stand-in for the Vungle SDK (ad services are not rebuilt): the callback of init.
 */
package com.vungle.warren;

public interface InitCallback {
	void onSuccess();

	void onError(Throwable throwable);

	void onAutoCacheAdAvailable(String placementId);
}
