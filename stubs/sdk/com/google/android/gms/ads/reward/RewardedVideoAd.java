// Stand-in for the AdMob SDK (ad service, not rebuilt): a rewarded video that plays at once.
// The reward of an ad unit is its setting in the ad console: setReward gives it.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;
import java.util.Map;

public class RewardedVideoAd {

    private static final Map<String, Integer> rewards = new HashMap<String, Integer>();

    private RewardedVideoAdListener listener;
    private String adUnitId;
    private boolean loaded = false;

    public static void setReward(String adUnitId, int amount) {
        rewards.put(adUnitId, amount);
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        loaded = true;
        if (listener != null) {
            listener.onRewardedVideoAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final Integer amount = rewards.get(adUnitId);
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewarded(new RewardItem() {
            @Override
            public int getAmount() {
                return amount == null ? 0 : amount;
            }
        });
        listener.onRewardedVideoAdClosed();
    }
}
