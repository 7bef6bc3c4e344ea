/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): RewardItem, the reward a rewarded ad grants
 * (the callers read none of its members).
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
