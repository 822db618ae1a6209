/*
 * Stand-in for Google Play Billing's product details: the stand-in store knows no product, so
 * none is ever made.
 */
package com.android.billingclient.api;

public class SkuDetails {
}
