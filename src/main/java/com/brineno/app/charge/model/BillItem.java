/*
 * Plain holder for one bill row: every column is kept as a String except the int id and the
 * isOffline flag.
 */
package com.brineno.app.charge.model;

/***
 * A row of the bill table.
 */
public class BillItem {

    public int id;
    public String status, tranId, billType, billAmount, billId, paymentId, date;
    public boolean isOffline;

}
