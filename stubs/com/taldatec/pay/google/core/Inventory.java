/*
 * Stand-in for the Play billing client's inventory (Google's IabHelper sample, not served by a
 * registry): the purchases that the account owns.
 */
package com.taldatec.pay.google.core;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final List<Purchase> purchases;

    Inventory(List<Purchase> purchases) {
        this.purchases = new ArrayList<>(purchases);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases);
    }
}
