/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): OnUserEarnedRewardListener, told when a
 * rewarded ad's user has earned the reward.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
	void onUserEarnedReward(RewardItem rewardItem);
}
