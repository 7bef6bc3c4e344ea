/*
 * Stand-in for the IronSource SDK (ad services are not rebuilt): the demand-only rewarded video
 * listener, told by instance id.
 */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

public interface ISDemandOnlyRewardedVideoListener {
	void onRewardedVideoAdOpened(String instanceId);

	void onRewardedVideoAdClosed(String instanceId);

	void onRewardedVideoAvailabilityChanged(String instanceId, boolean isAvailable);

	void onRewardedVideoAdRewarded(String instanceId, Placement placement);

	void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error);

	void onRewardedVideoAdClicked(String instanceId, Placement placement);
}
