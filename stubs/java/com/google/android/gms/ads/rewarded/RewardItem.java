// Stand-in for the Google Mobile Ads SDK's RewardItem: an amount of a reward type.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
