/*
 * Plain holder used for two tables: packageId and packageName belong to package rows, and the
 * other fields are common to both.
 */
package com.brineno.app.charge.model;

/***
 * A row of the topup table, or of the internet_package table (packageId, packageName).
 */
public class TopUpItem {

    public int id;
    public String status, tranId, operator, amount, cellPhone, date, packageId, packageName;
    public boolean isOffline;

}
