package com.brineno.app.charge.model;

/***
 * مدل اطلاعات خبر
 */
public class ChargeDetails {

    /***
     * عنوان خبر
     */
    public String title;

    /***
     * متن خبر
     */
    public String content;

    /***
     * خوانده شده (۰ یا ۱)
     */
    public String isRead;

    /***
     * شناسه خبر
     */
    public String newsId;

    /***
     * تاریخ خبر
     */
    public String date;

    /***
     * شماره ردیف
     */
    public int id;

}
