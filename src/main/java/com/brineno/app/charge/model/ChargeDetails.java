package com.brineno.app.charge.model;

/***
 * مدل اطلاعات شارژ
 */
public class ChargeDetails {

    /***
     * شماره شارژ شده
     */
    public String phone;

    /***
     * سریال شارژ
     */
    public String serial;

    /***
     * مبلغ شارژ
     */
    public String amount;

    /***
     * نام اپراتور شارژ شده
     */
    public String operator;

    /***
     * وضعیت شارژ
     */
    public String status;

    /***
     * تعداد دفعات تلاش
     */
    public int retryCount;

}
