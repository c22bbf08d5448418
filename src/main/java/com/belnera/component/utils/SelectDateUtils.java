/*
 * Converts between "yyyy-MM-dd HH:mm" date strings, integer date parts and the positions used by a
 * month, day and time picker. Most methods split the string on spaces, dashes and colons, while
 * the calendar methods parse it with the shared getDaysOfMonthFormat pattern. Month offsets are
 * added to a base date and rolled into later years. getDayList builds a Sunday-first calendar grid
 * whose indexes getDayPosition reproduces, and the compare_date overloads test a date against the
 * current time.
 */
package com.belnera.component.utils;

import android.text.TextUtils;

import com.belnera.component.logger.LogUtils;
import com.belnera.component.widget.selecttime.IntDateBean;
import com.belnera.component.widget.selecttime.SelectMonthBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SelectDateUtils {

    /**
     * Shared pattern for parsing and formatting; a string without the time part fails to parse
     * with it.
     */
    public SimpleDateFormat getDaysOfMonthFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Builds the selected date from current by replacing day and hour and advancing the month by
     * position. The half-hour slot index tMinute becomes minutes, so slot 1 gives 30. The result
     * text is whatever IntDateBean.toString produces.
     */
    public String getSelectTime(String current, int position, int currentTDay, int currentTHour, int tMinute) {
        IntDateBean isTime = setIntTimeBean(current);
        isTime.tDay = currentTDay;

        isTime.tMonth += position;
        // Month 13 becomes January and month 24 December of the following year, as in getShowDate.
        if (isTime.tMonth > 12) {
            isTime.tYear = isTime.tYear + ((isTime.tMonth - 1) / 12);
            isTime.tMonth = (isTime.tMonth - 1) % 12 + 1;
        }

        isTime.tHour = currentTHour;
        isTime.tMinute = tMinute * 30;

        return isTime.toString();
    }

    /**
     * 将分钟换算为15分钟一档的位置，不足一档时向后取一档，超过45分钟时回到0
     */
    public int getMinutePosition(int minuteOfCurrentTime) {
        int mPosition = 0;
        if (minuteOfCurrentTime % 15 == 0) {
            mPosition = minuteOfCurrentTime / 15;
        } else {
            // For example, 20 minutes gives 20 / 15 = 1, stepped up to 2; 50 minutes gives 3 and
            // wraps to 0; an exact 45 stays 3.
            mPosition = minuteOfCurrentTime / 15;
            if (mPosition == 3) {
                mPosition = 0;
            } else {
                mPosition = mPosition + 1;
            }
        }
        return mPosition;
    }

    /**
     * Same month roll-over as getSelectTime, written as two cases, with the result formatted as
     * Chinese year-month-day text.
     */
    public String getShowDate(String currentTime, int position, int currentTDay) {
        IntDateBean isTime = setIntTimeBean(currentTime);
        isTime.tDay = currentTDay;
        isTime.tMonth += position;
        if (isTime.tMonth > 12) {
            // A multiple of 12 maps to December: month 24 adds one year and becomes 12, while
            // month 14 adds one year and becomes 2.
            if (isTime.tMonth % 12 == 0) {
                isTime.tYear = isTime.tYear + (isTime.tMonth / 12 - 1);
                isTime.tMonth = 12;
            } else {
                isTime.tYear = isTime.tYear + (isTime.tMonth / 12);
                isTime.tMonth = isTime.tMonth % 12;
            }
        }

        String showDate = isTime.tYear + "年" + isTime.tMonth + "月" + isTime.tDay + "日";
        return showDate;
    }

    /**
     * Returns only the month number after adding position to the month of a dash-separated date,
     * wrapping past December. Month 11 plus 3 gives 2, and a sum of 24 becomes 12.
     */
    public int getShowMouth(String currentTime, int position) {
        String[] split = currentTime.split("-");
        int next = Integer.parseInt(split[1]) + position;
        if (next > 12) {
            next = next % 12;
            if (next == 0)
                next = 12;
        }
        return next;
    }

    /**
     * Returns the month as text, adding a line break and the year once the sum passes December.
     * Starting at 2023-11 with position 3 gives next 14 and "2月\n2024年". A month that fails to
     * parse leaves the default "1".
     */
    public String getShowMouthString(String currentTime, int position) {
        String showDate = "1";
        try {
            String[] split = currentTime.split("-");
            int next = Integer.parseInt(split[1]) + position;
            if (next <= 12) {
                showDate = (next) + "月";
            } else {
                int years = Integer.parseInt(currentTime.split("-")[0]);

                int year = next / 12;
                if (next % 12 == 0) {
                    year--;
                    showDate = "12月" + "\n" + (year + years) + "年";
                } else {
                    showDate = next % 12 + "月" + "\n" + (year + years) + "年";
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return showDate;
    }

    /**
     * Advances the month by one and keeps the text after the second dash, including any time,
     * unchanged; December rolls to month 1 of the next year. The month is not zero-padded.
     */
    public String getNextMouth(String currentTime) {
        String nMonth;
        String[] split = currentTime.split("-");
        int next = Integer.parseInt(split[1]) + 1;
        if (next > 12) {
            nMonth = (Integer.parseInt(split[0]) + 1) + "-1-" + split[2];
        } else {
            nMonth = split[0] + "-" + next + "-" + split[2];
        }
        return nMonth;
    }

    public String getNextWeek() {
        Date date = new Date();
        // Seven days in milliseconds is 604800000, which fits in an int; the time part of the
        // result is dropped and fixed to 10:30.
        long f = 1000 * 60 * 60 * 24 * 7;
        date = new Date(date.getTime() + f);
        String format = getDaysOfMonthFormat.format(date);
        String[] split = format.split(" ");
        return split[0] + " 10:30";
    }

    public String getToday() {
        Date date = new Date();
        return getDaysOfMonthFormat.format(date);
    }


    /**
     * Counts the months from time to currentTime: time 2023-11 and currentTime 2024-02 give 12 * 1
     * + 2 - 11 = 3. If currentTime's year is earlier, the year difference is dropped and only the
     * month difference is returned.
     */
    public int getMouthPosition(String time, String currentTime) {
        int years = getIntTime(time, 1);
        int mouth = getIntTime(time, 2);

        int lastYears = getIntTime(currentTime, 1);
        int mouthPosition = 0;
        if (lastYears >= years) {
            mouthPosition = 12 * (lastYears - years);
        }
        return (getIntTime(currentTime, 2) - mouth + mouthPosition);
    }


    /**
     * Zero-based cell index of the day in the getDayList grid. If the month starts on a Wednesday,
     * DAY_OF_WEEK is 4, so day 1 maps to 1 + 3 - 1 = 3, right after the three leading -1 cells.
     */
    public int getDayPosition(String time) {
        int daysOfWeek = getDaysOfWeek(time);
        return getIntTime(time, 3) + (daysOfWeek - 1) - 1;
    }

    /**
     * 获取两个月份之间相差的月数
     */
    public int getLastMonthCount(SelectMonthBean first, SelectMonthBean last) {
        // Returns first minus last in months only when it is positive and first's year is not
        // earlier: first 2024-03 and last 2023-11 give 12 - 8 = 4. A zero or negative difference
        // gives 0, and a null argument gives (1 << 30) - 1, that is 1073741823.
        if (last != null && first != null) {
            int year = first.mYear - last.mYear;
            int month = first.mMonth - last.mMonth;
            if (year >= 0) {
                if (year * 12 + month > 0) {
                    return year * 12 + month;
                }
            }
            return 0;
        }
        return (1 << 30) - 1;
    }

    /**
     * Builds a Sunday-first grid of 35 cells, or 42 when the leading blanks plus the month's days
     * exceed 35, with -1 for cells outside the month. A 31-day month starting on Saturday needs 6
     * + 31 = 37 cells, so 42 are used. On an exception the list is returned as far as it was
     * filled.
     */
    public ArrayList<Integer> getDayList(String mouth) {

        ArrayList<Integer> list = new ArrayList<Integer>();
        try {
            int daysOfMonth = getDaysOfMonth(mouth);
            // Calendar.DAY_OF_WEEK counts Sunday as 1, so subtracting 1 gives the number of blank
            // cells before day 1.
            int daysOfWeek = getDaysOfWeek(mouth) - 1;
            LogUtils.myLogByPrint("daysOfWeek===========" + daysOfWeek);


            int index = 35;
            if (daysOfMonth + daysOfWeek > 35) {
                index = 42;
            }

            for (int i = 0, day = 1; i < index; i++) {
                if (daysOfWeek <= i && day <= daysOfMonth) {
                    list.add(day);
                    day++;
                } else {
                    list.add(-1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Parses the full date-and-time string. If parsing fails, the calendar keeps the current time,
     * so the length of the current month is returned.
     */
    public int getDaysOfMonth(String mouth) {

        int a = java.util.Calendar.DATE;
        Calendar calendar = Calendar.getInstance();

        try {
            Date date = getDaysOfMonthFormat.parse(mouth);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int maximum = calendar.getActualMaximum(a);
        return maximum;
    }

    /**
     * Returns the Calendar.DAY_OF_WEEK (Sunday = 1) of the first day of the month, by rewriting
     * the input to day 1 at 12:00 before parsing. On failure the weekday of today is returned
     * instead.
     */
    public int getDaysOfWeek(String mouth) {

        Calendar calendar = Calendar.getInstance();

        try {
            String[] split = mouth.split("-");
            mouth = split[0] + "-" + split[1] + "-1 12:00";
            Date date1 = getDaysOfMonthFormat.parse(mouth);
            calendar.setTime(date1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int i = calendar.get(java.util.Calendar.DAY_OF_WEEK);
        return i;
    }


    /**
     * Joins the parts without zero padding, so 2024, 3, 5, 9, 0 become "2024-3-5 9:0".
     */
    public String getIntTimeBeanToString(IntDateBean isTime) {
        String string = isTime.tYear + "-" + isTime.tMonth +
                "-" + isTime.tDay + " " +
                isTime.tHour + ":" + isTime.tMinute;
        return string;
    }


    /**
     * Position 1 to 5 selects year, month, day, hour or minute. Any other position, or a part that
     * is missing or not a number, returns 0.
     */
    public int getIntTime(String stringTime, int position) {
        int iTime = 0;
        try {
            String trim = stringTime.trim();
            String[] split = trim.split(" ");
            if (position == 1) {
                String[] sp = split[0].split("-");
                iTime = Integer.parseInt(sp[0]);
            } else if (position == 2) {
                String[] sp = split[0].split("-");
                iTime = Integer.parseInt(sp[1]);
            } else if (position == 3) {
                String[] sp = split[0].split("-");
                iTime = Integer.parseInt(sp[2]);
            } else if (position == 4) {
                String[] sp = split[1].split(":");
                iTime = Integer.parseInt(sp[0]);
            } else if (position == 5) {
                String[] sp = split[1].split(":");
                iTime = Integer.parseInt(sp[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iTime;
    }

    /**
     * Returns null for null or empty input. Otherwise it expects a date and a time separated by a
     * space, and parse or index exceptions reach the caller.
     */
    public IntDateBean setIntTimeBean(String stringTime) {

        if (TextUtils.isEmpty(stringTime)) {
            return null;
        }

        IntDateBean isTime = new IntDateBean();
        String[] split = stringTime.split(" ");

        String[] s0 = split[0].split("-");

        isTime.tYear = Integer.parseInt(s0[0]);
        isTime.tMonth = Integer.parseInt(s0[1]);
        isTime.tDay = Integer.parseInt(s0[2]);

        isTime.tHour = Integer.parseInt(split[1].split(":")[0]);
        isTime.tMinute = Integer.parseInt(split[1].split(":")[1]);

        return isTime;
    }


    /**
     * True only when the parsed time lies strictly after now; equal, earlier or unparsable input
     * gives false.
     */
    public boolean compare_date(String DATE2) {

        try {
            Date dt1 = getDaysOfMonthFormat.parse(DATE2);
            if (dt1.getTime() > System.currentTimeMillis()) {
                return true;
            } else if (dt1.getTime() < System.currentTimeMillis()) {
                return false;
            } else {
                return false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * True only when the parsed time is more than offtime milliseconds after now; unparsable input
     * gives false.
     */
    public boolean compare_date(String DATE2, long offtime) {
        try {
            Date dt1 = getDaysOfMonthFormat.parse(DATE2);
            if ((dt1.getTime() - System.currentTimeMillis()) > offtime) {
                return true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

}
