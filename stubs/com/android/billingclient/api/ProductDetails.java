// Stand-in for Play Billing (not served).
package com.android.billingclient.api;

/**
 * Holds nothing here, unlike Play Billing's, which carries id, title and prices.
 */
public class ProductDetails {
}
