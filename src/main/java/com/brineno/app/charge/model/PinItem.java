/*
 * Plain holder for one pin row: amounts, counts and codes are all Strings, with only id as an int
 * and isOffline as a boolean.
 */
package com.brineno.app.charge.model;

/***
 * A row of the pin table: charge PINs, gift cards and antivirus licences.
 */
public class PinItem {

    public int id;
    public String status, tranId, productKind, productName, unitAmount, count, pin, serial, date;
    public boolean isOffline;

}
