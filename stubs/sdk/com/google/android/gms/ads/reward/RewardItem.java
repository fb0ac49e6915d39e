// Stand-in for the AdMob SDK (ad service, not rebuilt): the reward a rewarded video gave.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    int getAmount();
}
