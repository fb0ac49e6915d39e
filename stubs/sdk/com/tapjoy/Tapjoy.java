// Stand-in for the Tapjoy SDK (ad service, not rebuilt): it connects at once and keeps the user's
// currency here. A placement's reward is its dashboard setting: setPlacementReward gives it.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Earn adds a placement's reward to a static balance and to an unreported counter;
 * getCurrencyBalance reports the balance, zeroes the counter, then passes any positive amount to
 * the earned-currency listener. Connect always succeeds; lifecycle, GCM and debug calls do
 * nothing.
 */
public final class Tapjoy {

    private static final String CURRENCY = "Diamond";
    private static final Map<String, Integer> placementRewards = new HashMap<String, Integer>();

    private static boolean connected = false;
    private static int balance = 0;
    private static int earned = 0;
    private static TJEarnedCurrencyListener earnedCurrencyListener;

    public static void setPlacementReward(String placementName, int amount) {
        placementRewards.put(placementName, amount);
    }

    static synchronized void earn(String placementName) {
        Integer amount = placementRewards.get(placementName);
        if (amount != null) {
            balance += amount;
            earned += amount;
        }
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        connected = true;
        listener.onConnectSuccess();
    }

    public static boolean isConnected() {
        return connected;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        int newlyEarned;
        synchronized (Tapjoy.class) {
            newlyEarned = earned;
            earned = 0;
            listener.onGetCurrencyBalanceResponse(CURRENCY, balance);
        }
        if (newlyEarned > 0 && earnedCurrencyListener != null) {
            earnedCurrencyListener.onEarnedCurrency(CURRENCY, newlyEarned);
        }
    }

    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
        earnedCurrencyListener = listener;
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    public static void setActivity(Activity activity) {
    }

    public static void setGcmSender(String senderId) {
    }

    public static void setDebugEnabled(boolean enable) {
    }
}
