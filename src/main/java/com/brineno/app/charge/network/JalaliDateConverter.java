/*
 * Converts a Gregorian date string in "yyyy/MM/dd" form to Jalali year, month and day, and also
 * fills Persian month and weekday names. The constructor parses the string and hands the Date to
 * convert. convert finds the Gregorian day of the year, then checks it against the day the Jalali
 * year starts (79 in common years, 79 or 80 in leap years). Dates after that day are counted into
 * six 31-day months, then 30-day months, of year minus 621. Earlier dates are counted from the
 * 10th month of year minus 622.
 */
package com.brineno.app.charge.network;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class JalaliDateConverter {

    /**
     * year, month and day hold the Jalali result, with month 1 to 12; all stay 0 until convert
     * runs.
     */
    int year;
    int month;
    public String monthName;
    public String weekName;

    int day;

    public JalaliDateConverter(String date) {
        monthName = "";
        weekName = "";

        // SimpleDateFormat is lenient by default, so an out-of-range value such as month 13 rolls
        // into the next year instead of failing.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd");

        Date parsedDate = null;

        try {

            // A string that does not parse leaves parsedDate null, and convert then throws
            // NullPointerException.
            parsedDate = inputFormat.parse(date);

            System.out.println(day);
        } catch (ParseException e) {

            e.printStackTrace();

        }

        convert(parsedDate);
    }



    /**
     * Date getters read the fields in the default time zone, the same zone the formatter parsed
     * in, so the calendar fields match the input string.
     */
    private void convert( Date inputDate) {
        int gregorianYear, gregorianMonth, gregorianDay, gregorianDayOfWeek;
        gregorianYear = inputDate.getYear() + 1900;
        gregorianMonth = inputDate.getMonth()+1;
        gregorianDay = inputDate.getDate();
        gregorianDayOfWeek = inputDate.getDay();

        int gregorianDayNumber;
        // days before each month in a common year and in a leap year
        int daysBeforeMonth[] = new int[12];
        int leapYearDaysBeforeMonth[] = new int[12];

        daysBeforeMonth[0] = 0;
        daysBeforeMonth[1] = 31;
        daysBeforeMonth[2] = 59;
        daysBeforeMonth[3] = 90;
        daysBeforeMonth[4] = 120;
        daysBeforeMonth[5] = 151;
        daysBeforeMonth[6] = 181;
        daysBeforeMonth[7] = 212;
        daysBeforeMonth[8] = 243;
        daysBeforeMonth[9] = 273;
        daysBeforeMonth[10] = 304;
        daysBeforeMonth[11] = 334;

        leapYearDaysBeforeMonth[0] = 0;
        leapYearDaysBeforeMonth[1] = 31;
        leapYearDaysBeforeMonth[2] = 60;
        leapYearDaysBeforeMonth[3] = 91;
        leapYearDaysBeforeMonth[4] = 121;
        leapYearDaysBeforeMonth[5] = 152;
        leapYearDaysBeforeMonth[6] = 182;
        leapYearDaysBeforeMonth[7] = 213;
        leapYearDaysBeforeMonth[8] = 244;
        leapYearDaysBeforeMonth[9] = 274;
        leapYearDaysBeforeMonth[10] = 305;
        leapYearDaysBeforeMonth[11] = 335;

        // Every year divisible by 4 uses the leap table.
        if (gregorianYear % 4 != 0) {
            gregorianDayNumber = daysBeforeMonth[gregorianMonth - 1] + gregorianDay;
            // Day 79 is March 20 in a common year (31 + 28 + 20); later days fall in the new
            // Jalali year, and subtracting 79 makes the first of them day 1.
            if (gregorianDayNumber > 79) {
                gregorianDayNumber = gregorianDayNumber - 79;
                // The first 186 days are six 31-day months, so 6 × 31 = 186 marks the end of the
                // sixth month.
                if (gregorianDayNumber <= 186) {
                    // A remainder of 0 is the 31st of the month just filled. For example,
                    // 2019/05/15 gives 120 + 15 = 135, then 56, and 56 % 31 = 25 gives month 2,
                    // day 25, year 1398; day 31 gives month 1, day 31.
                    switch ((gregorianDayNumber % 31)) {
                        case 0:
                            month = (gregorianDayNumber / 31);
                            day = 31;
                            break;
                        default:
                            month = (gregorianDayNumber / 31) + 1;
                            day = (gregorianDayNumber % 31);
                            break;
                    }
                    year = gregorianYear - 621;
                } else {
                    // Past 186, the rest are 30-day months starting at month 7; for example, 187
                    // becomes 1 and gives month 7, day 1.
                    gregorianDayNumber = gregorianDayNumber - 186;
                    switch ((gregorianDayNumber % 30)) {
                        case 0:
                            month = (gregorianDayNumber / 30) + 6;
                            day = 30;
                            break;
                        default:
                            month = (gregorianDayNumber / 30) + 7;
                            day = (gregorianDayNumber % 30);
                            break;
                    }
                    year = gregorianYear - 621;
                }
            } else {
                // Dates up to day 79 belong to months 10 to 12 of the previous Jalali year. The
                // offset is 10, or 11 for years after 1996 that follow a leap year (year % 4 ==
                // 1).
                if ((gregorianYear > 1996) && (gregorianYear % 4 == 1)) {
                    gregorianDayNumber += 11;
                } else {
                    gregorianDayNumber += 10;
                }


                // For example, January 1 of a common year gives 1 + 10 = 11, which is month 10,
                // day 11.
                switch ((gregorianDayNumber % 30)) {
                    case 0:
                        month = (gregorianDayNumber / 30) + 9;
                        day = 30;
                        break;
                    default:
                        month = (gregorianDayNumber / 30) + 10;
                        day = (gregorianDayNumber % 30);
                        break;
                }
                year = gregorianYear - 622;
            }
        } else {

            gregorianDayNumber = leapYearDaysBeforeMonth[gregorianMonth - 1] + gregorianDay;

            // Leap years use day 79 as the boundary from 1996 on and day 80 before, and the same
            // value is subtracted below.
            if (gregorianDayNumber > (gregorianYear >= 1996 ? 79 : 80)) {
                gregorianDayNumber = gregorianDayNumber - (gregorianYear >= 1996 ? 79 : 80);
                if (gregorianDayNumber <= 186) {

                    switch ((gregorianDayNumber % 31)) {
                        case 0:
                            month = (gregorianDayNumber / 31);
                            day = 31;
                            break;
                        default:
                            month = (gregorianDayNumber / 31) + 1;
                            day = (gregorianDayNumber % 31);
                            break;
                    }
                    year = gregorianYear - 621;
                } else {
                    gregorianDayNumber = gregorianDayNumber - 186;
                    switch ((gregorianDayNumber % 30)) {
                        case 0:
                            month = (gregorianDayNumber / 30) + 6;
                            day = 30;
                            break;
                        default:
                            month = (gregorianDayNumber / 30) + 7;
                            day = (gregorianDayNumber % 30);
                            break;
                    }
                    year = gregorianYear - 621;
                }
            } else {
                // Early dates of a leap year always use an offset of 10.
                gregorianDayNumber = gregorianDayNumber + 10;
                switch ((gregorianDayNumber % 30)) {
                    case 0:
                        month = (gregorianDayNumber / 30) + 9;
                        day = 30;
                        break;
                    default:
                        month = (gregorianDayNumber / 30) + 10;
                        day = ((gregorianDayNumber % 30));
                        break;
                }
                year = gregorianYear - 622;
            }
        }
        // Maps month 1 to 12 to the Persian month names in order; any other value leaves monthName
        // "".
        switch (month) {
            case 1:
                monthName = "فروردین";
                break;
            case 2:
                monthName = "اردیبهشت";
                break;
            case 3:
                monthName = "خرداد";
                break;
            case 4:
                monthName = "تیر";
                break;
            case 5:
                monthName = "مرداد";
                break;
            case 6:
                monthName = "شهریور";
                break;
            case 7:
                monthName = "مهر";
                break;
            case 8:
                monthName = "آبان";
                break;
            case 9:
                monthName = "آذر";
                break;
            case 10:
                monthName = "دی";
                break;
            case 11:
                monthName = "بهمن";
                break;
            case 12:
                monthName = "اسفند";
                break;
            default:
                break;
        }

        // Date.getDay counts 0 as Sunday up to 6 as Saturday, and each maps to its Persian weekday
        // name.
        switch (gregorianDayOfWeek) {
            case 0:
                weekName = "یکشنبه";
                break;
            case 1:
                weekName = "دوشنبه";
                break;
            case 2:
                weekName = "سه شنبه";
                break;
            case 3:
                weekName = "چهارشنبه";
                break;
            case 4:
                weekName = "پنج شنبه";
                break;
            case 5:
                weekName = "جمعه";
                break;
            case 6:
                weekName = "شنبه";
                break;
            default:
                break;
        }


    }




}
