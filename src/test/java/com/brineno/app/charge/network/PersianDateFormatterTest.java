/*
 * Checks PersianDateFormatter.toPersianDate on Gregorian "yyyy/MM/dd" strings around the Jalali
 * new year: 2025/03/20 is the 30th of month 12 of 1403, and 2025/03/21 opens 1404.
 */
package com.brineno.app.charge.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersianDateFormatterTest {

    @Test
    public void givesJalaliDatesAcrossNewYear() {
        assertEquals("1403/01/01", PersianDateFormatter.toPersianDate("2024/03/20"));
        assertEquals("1404/01/01", PersianDateFormatter.toPersianDate("2025/03/21"));
        assertEquals("1403/12/30", PersianDateFormatter.toPersianDate("2025/03/20"));
        assertEquals("1403/07/01", PersianDateFormatter.toPersianDate("2024/09/22"));
    }
}
