/*
 * Holds a value and title; new instances start unselected.
 */
package com.brineno.app.charge.model;

/***
 * مدل اطلاعات پرداخت
 */
public class PaymentInfo {

    public String value;
    public String title;
    public boolean selected = false;

}
