/*
 * Stand-in for Google Play Billing's purchase: made from the store's JSON, whose "productId" is
 * the product bought.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    private final JSONObject _json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        _json = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return _json.optString("productId");
    }

    public static class PurchasesResult {

        private final List<Purchase> _purchases;

        PurchasesResult(List<Purchase> purchases) {
            _purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return _purchases;
        }
    }
}
