// Stand-in for the Tapjoy SDK (ad service, not rebuilt): the answer to a balance request.
package com.tapjoy;

public interface TJGetCurrencyBalanceListener {
    void onGetCurrencyBalanceResponse(String currencyName, int balance);
    void onGetCurrencyBalanceResponseFailure(String error);
}
