/*
 * Stand-in for Google Mobile Ads' AdListener: the screens override what they need.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
