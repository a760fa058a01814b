/*
 * Pairs a display name with a raw value. The adapter shows the name through toString, and
 * InternetPackageSpinnerListener splits the value as "packageId|amount|ussdCode".
 */
package com.brineno.app.charge.activity;

/**
 * Spinner Item
 * */
class InternetPackageItem {
 String name;
 String value;
 final InternetPackageDetailsActivity activity;

 public InternetPackageItem(InternetPackageDetailsActivity activity, String name, String value) {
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
