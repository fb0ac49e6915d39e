// Stand-in for the Tapjoy SDK (ad service, not rebuilt): told what currency was earned since the last check.
package com.tapjoy;

public interface TJEarnedCurrencyListener {
    void onEarnedCurrency(String currencyName, int amount);
}
