/*
 * Holds a year, month, day, hour and minute as public ints and renders them in two ways. toString
 * gives year-month-day hour:minute, with every part after the year zero-padded to two digits.
 * yearMonthDayToString uses Chinese year, month and day markers and no padding.
 */
package com.belnera.component.widget.selecttime;

import com.belnera.component.base.domain.BaseBean;

public class IntDateBean extends BaseBean {

    public int tYear;
    public int tMonth;
    public int tDay;
    public int tHour;
    public int tMinute;

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append(tYear);
        sb.append('-');

        // Single-digit values get one leading zero, so a month of 3 prints as 03 while 12 is
        // appended as is.
        if (tMonth < 10) {
            sb.append("0" + tMonth);
        } else {
            sb.append(tMonth);
        }
        sb.append('-');

        if (tDay < 10) {
            sb.append("0" + tDay);
        } else {
            sb.append(tDay);
        }

        sb.append(' ');

        if (tHour < 10) {
            sb.append("0" + tHour);
        } else {
            sb.append(tHour);
        }

        sb.append(':');

        if (tMinute < 10) {
            sb.append("0" + tMinute);
        } else {
            sb.append(tMinute);
        }

        return sb.toString();
    }

    public String yearMonthDayToString() {
        return tYear + "年" + tMonth + "月" + tDay + "日";
    }
}
