/*
 * Pairs a display name with a raw value string. toString returns the name, which an ArrayAdapter
 * shows, while getValue passes the "productId|amount" string to GiftCardSpinnerListener.
 */
package com.brineno.app.charge.activity;

/**
 * Spinner Item
 * */
class GiftCardPackageItem {
    String name;
    String value;
    final GiftCardDetailsActivity activity;

    public GiftCardPackageItem(GiftCardDetailsActivity activity, String name, String value) {
        this.activity = activity;
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
