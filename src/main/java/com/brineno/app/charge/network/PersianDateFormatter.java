/*
 * Turns a "yyyy/MM/dd" Gregorian string into a Jalali "year/MM/dd" string through
 * JalaliDateConverter, padding month and day to two digits. For example, "2019/05/15" gives
 * "1398/02/25".
 */
package com.brineno.app.charge.network;

import android.util.Log;

import java.util.Locale;

public class PersianDateFormatter {
    public  static String  toPersianDate (String date){
        Locale locale = new Locale("en_US");

        JalaliDateConverter dateConverter= new JalaliDateConverter(date);
        Log.i("PRS","month is="+ dateConverter.month);
        // A fixed locale keeps the padding independent of the device locale; the year is not
        // padded.
        String month=String.format(locale,"%02d",dateConverter.month);
        int year= dateConverter.year;
        String day=String.format(locale,"%02d",dateConverter.day);
        return (year+"/"+month+"/"+day);
    }
}
