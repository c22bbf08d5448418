/*
 * Converts between date strings, epoch milliseconds, Date and Calendar values, and builds relative
 * labels, ages, zodiac signs and weekday names. Most string paths go through formatByStr2Date or
 * formatByMilliseconds2Str. Their shorter overloads take the zone from getUTCTimeZone, which
 * returns the device default zone. The relative-label methods parse with formatByStr2Date and then
 * branch on getDays, which counts calendar days from today. Every SimpleDateFormat is either built
 * inside the call or held per thread, so no formatter instance is shared across threads, and most
 * parse failures are printed and turned into "", null, 0 or a fallback label.
 */
package com.belnera.component.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.belnera.component.BaseApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    public static final String DATE_FORMAT_1 = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_2 = "yyyy-MM-dd HH:mm";
    public static final String DATE_FORMAT_3 = "yyyy-MM-dd";
    /**
     * Non-ASCII characters are not pattern letters, so SimpleDateFormat copies them through
     * literally: month 3, day 7 gives "03月07日".
     */
    public static final String DATE_FORMAT_4 = "MM月dd日";
    public static final String DATE_FORMAT_5 = "HH:mm";
    public static final String DATE_FORMAT_6 = "yyyy.MM.dd";
    public static final String DATE_FORMAT_7 = "MM/dd HH:mm";

    /**
     * 24*60*60 = 86400, one day counted in seconds, not milliseconds.
     */
    public static long DIFF_TIME = 24 * 60 * 60;

    /**
     * The zone comes from getUTCTimeZone, which is the device default, so parsing and output both
     * run in the local zone.
     */
    public static String formatByStr2Str(String date, final String inputPattern, final String outPattern) {
        return formatByStr2Str(date, inputPattern, outPattern,getUTCTimeZone());
    }

    /**
     * 字符串日期转换为字符串指定格式
     */
    public static String formatByStr2Str(String date, String inputPattern, String outputPattern, TimeZone timeZone) {
        // Empty or null input returns "" before any pattern is built.
        if (TextUtils.isEmpty(date)) {
            return "";
        }

        String dateString = "";
        try {
            // Only ParseException is caught below, so an invalid pattern's
            // IllegalArgumentException from the SimpleDateFormat constructor reaches the caller.
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
            if (timeZone != null) {
                // Only the parser gets the zone, and the output formatter keeps the default zone.
                // Passing UTC therefore converts a UTC string into local wall-clock text.
                inputFormat.setTimeZone(timeZone);
            }
            Date theDate = inputFormat.parse(date);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());
            dateString = outputFormat.format(theDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Stays "" when parsing fails.
        return dateString;
    }

    public static String formatByMilliseconds2Str(long date, String outputPattern) {
        return formatByMilliseconds2Str(date, outputPattern, getUTCTimeZone());
    }

    /**
     * Formats an epoch-milliseconds instant. Because it catches Exception, even a malformed
     * pattern yields "" instead of throwing.
     */
    public static String formatByMilliseconds2Str(long date, String outputPattern, TimeZone timeZone) {
        String dateString = "";
        try {
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());
            if (timeZone != null) {
                outputFormat.setTimeZone(timeZone);
            }
            dateString = outputFormat.format(new Date(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    public static Date formatByStr2Date(String dateData, String inputPattern) {
        return formatByStr2Date(dateData, inputPattern, getUTCTimeZone());
    }

    public static Date formatByStr2Date(String dateData, String inputPattern, TimeZone timeZone) {
        Date d = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(inputPattern, Locale.getDefault());
            if (timeZone != null) {
                format.setTimeZone(timeZone);
            }
            // parse(String) reads from the start and can leave trailing text unread, so a
            // "yyyy-MM-dd" pattern also accepts a full timestamp.
            d = format.parse(dateData);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Returns null on a parse failure. The getYear/getMonth/getDay/getHour/getMinute helpers
        // return "" in that case instead of calling Calendar.setTime.
        return d;
    }

    /**
     * Returns epoch milliseconds as a decimal string, or "" for empty input or a failed parse.
     */
    public static String formatByStr2Mil(String dateStr, String inputPattern) {
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }

        String ret = "";
        Date date = formatByStr2Date(dateStr, inputPattern);
        if (date != null) {
            ret = String.valueOf(date.getTime());
        }

        return ret;
    }

    /**
     * Round-trips the millis through a DATE_FORMAT_1 string in the default zone, so sub-second
     * precision is dropped before the label is chosen.
     */
    public static String friendlyTime(long date) {
        return friendlyTime(formatByMilliseconds2Str(date, DATE_FORMAT_1), DateUtils.DATE_FORMAT_1);
    }

    public static String friendlyTime(String dateStr, String inputPattern) {
        return friendlyTime(dateStr, inputPattern, getUTCTimeZone());
    }

    /**
     * Picks a label by the calendar-day distance from getDays. A distance of 0 gives the clock
     * time and -1 gives the fixed 昨天 label. Anything above -7 gives the full weekday name, and -7
     * or less gives a yyyy/MM/dd date. Positive distances, meaning later this year, also land in
     * the weekday branch.
     */
    public static String friendlyTime(String dateStr, String inputPattern, TimeZone timeZone) {
        String dateFormatStr = "";
        if (TextUtils.isEmpty(dateStr) || TextUtils.isEmpty(inputPattern)) {
            return dateFormatStr;
        }

        try {
            Date date = formatByStr2Date(dateStr, inputPattern, timeZone);
            if (date == null) {
                return dateFormatStr;
            }

            int diffValue = getDays(date);
            SimpleDateFormat dayFormat;
            if (diffValue == 0) {
                // The clock format follows the device 12/24-hour setting, read through the
                // application instance. "a h:mm" prints the AM/PM marker first, so 14:05 becomes
                // "PM 2:05" in an English locale.
                boolean is24F = DateFormat.is24HourFormat(BaseApplication.getInstance());
                dayFormat = new SimpleDateFormat(is24F ? "HH:mm" : "a h:mm", Locale.getDefault());
                dateFormatStr = dayFormat.format(date);
            } else if (diffValue == -1) {
                dateFormatStr = "昨天";
            } else {
                // Four days ago gives -4 and so the weekday name; ten days ago gives -10 and the
                // numeric date.
                if (diffValue > -7) {
                    dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
                    dateFormatStr = dayFormat.format(date);
                } else {
                    dayFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                    dateFormatStr = dayFormat.format(date);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateFormatStr;
    }

    /**
     * Branches like friendlyTime but always adds a 24-hour HH:mm, so yesterday at 09:30 gives "昨天
     * 09:30".
     */
    public static String msgInfoTime(String dateStr, String inputPattern, TimeZone timeZone) {
        String dateFormatStr = "";
        if (TextUtils.isEmpty(dateStr) || TextUtils.isEmpty(inputPattern)) {
            return dateFormatStr;
        }

        try {
            Date date = formatByStr2Date(dateStr, inputPattern, timeZone);
            if (date == null) {
                return dateFormatStr;
            }

            int diffValue = getDays(date);
            SimpleDateFormat dayFormat;

            if (diffValue == 0) {
                dayFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                dateFormatStr = dayFormat.format(date);
            } else if (diffValue == -1) {
                dayFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                dateFormatStr = "昨天 " + dayFormat.format(date);
            } else {
                if (diffValue > -7) {
                    dayFormat = new SimpleDateFormat("EEEE HH:mm", Locale.getDefault());
                    dateFormatStr = dayFormat.format(date);
                } else {
                    dayFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
                    dateFormatStr = dayFormat.format(date);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateFormatStr;
    }

    /**
     * Tells apart only today and yesterday; every other distance, past or future, falls through to
     * DATE_FORMAT_2.
     */
    public static String friendlyDateTime(String dateStr, String inputPattern, TimeZone timeZone) {
        String dateFormatStr = "";
        if (TextUtils.isEmpty(dateStr) || TextUtils.isEmpty(inputPattern)) {
            return dateFormatStr;
        }

        try {
            Date date = formatByStr2Date(dateStr, inputPattern, timeZone);
            if (date == null) {
                return dateFormatStr;
            }

            int diffValue = getDays(date);
            SimpleDateFormat dayFormat;
            if (diffValue == 0) {
                // The non-ASCII word is literal text inside the pattern, so the output is the
                // word, a space and the time.
                dayFormat = new SimpleDateFormat("今天 HH:mm", Locale.getDefault());
                dateFormatStr = dayFormat.format(date);
            } else if (diffValue == -1) {
                dayFormat = new SimpleDateFormat("昨天 HH:mm", Locale.getDefault());
                dateFormatStr = dayFormat.format(date);
            } else {
                dayFormat = new SimpleDateFormat(DATE_FORMAT_2, Locale.getDefault());
                dateFormatStr = dayFormat.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateFormatStr;
    }

    /**
     * 获取与今天比较相差的天数
     */
    private static int getDays(Date date) throws ParseException {
        // Returns the signed count of calendar days from today to date using DAY_OF_YEAR in the
        // default zone, so the time of day is irrelevant: 23:59 and 00:01 yesterday both give -1.
        Calendar dateCal = Calendar.getInstance();
        Date now = new Date(System.currentTimeMillis());

        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(now);

        dateCal.setTime(date);

        int day = -1;

        // Within one year the result is a plain day-of-year difference. Any earlier year gives
        // -1001, which callers treat as older than a week. Any later year gives 0, which callers
        // show as today.
        if (nowCal.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR)) {
            day = dateCal.get(Calendar.DAY_OF_YEAR) - nowCal.get(Calendar.DAY_OF_YEAR);
        } else if (nowCal.get(Calendar.YEAR) > dateCal.get(Calendar.YEAR)) {
            day = -1001;
        } else {
            day = 0;
        }
        return day;
    }

    public static TimeZone getUTCTimeZone() {
	    TimeZone UTC = TimeZone.getTimeZone("UTC");
        // Returns the device default zone, so every overload that defaults through here parses and
        // formats in local time.
        return TimeZone.getDefault();
    }

    /**
     * 获得指定月的天数
     */
    public static int getDaysOfMonth(String date) throws ParseException {
        // The pattern has no explicit locale and reads only year and month, so the calendar lands
        // on day 1 of that month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Calendar ca = Calendar.getInstance();

        // A parse failure throws ParseException to the caller.
        ca.setTime(sdf.parse(date));

        // getActualMaximum accounts for leap years: February gives 29 in a leap year and 28
        // otherwise.
        int days = ca.getActualMaximum(Calendar.DAY_OF_MONTH);
        return days;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getSpecifiedDayAfter(String specifiedDay) {
        Calendar c = Calendar.getInstance();

        Date date = null;
        try {
            // The two-digit "yy" pattern is used for parsing; a date that fails to parse returns
            // an empty string.
            date = (new SimpleDateFormat("yy-MM-dd")).parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        c.setTime(date);

        int day = c.get(Calendar.DATE);
        // The calendar is lenient, so day+1 past the month's end rolls over: 31 becomes 32, which
        // resolves to day 1 of the next month.
        c.set(Calendar.DATE, day + 1);

        // The output always uses a four-digit year, however the input year was written.
        String dayAfter = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        return dayAfter;
    }

    /**
     * 字符串转换成时间戳（毫秒）
     */
    public static long getStringToDate(String str, String strPattern) {
        // Uses the default locale and zone.
        SimpleDateFormat zformat = new SimpleDateFormat(strPattern);
        // Starts as the current time, so a string that fails to parse returns now rather than an
        // error value.
        Date date = new Date();
        try {
            date = zformat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * 证明两个时间是不是同一天
     */
    public static boolean isSameDate(String tagetDate, String sourceDate, String datePattern) {
        // Empty strings return false here. A string that fails to parse becomes null and is
        // handled in the Date overload.
        if (TextUtils.isEmpty(tagetDate) || TextUtils.isEmpty(sourceDate)) {
            return false;
        }

        Date strTarget = formatByStr2Date(tagetDate, datePattern);
        Date strSource = formatByStr2Date(sourceDate, datePattern);
        return isSameDate(strTarget, strSource);
    }

    private static boolean isSameDate(Date tagetDate, Date sourceDate) {
        Calendar targetCal = Calendar.getInstance();
        try {
            // A null from a failed parse makes setTime throw, and the catch turns that into false.
            targetCal.setTime(tagetDate);

            Calendar sourceCal = Calendar.getInstance();
            sourceCal.setTime(sourceDate);

            // Compares year, then month, then day in the default zone, each check short-circuiting
            // on the one before.
            boolean isSameYear = targetCal.get(Calendar.YEAR) == sourceCal.get(Calendar.YEAR);
            boolean isSameMonth = isSameYear && targetCal.get(Calendar.MONTH) == sourceCal.get(Calendar.MONTH);
            boolean isSameDay = isSameMonth && targetCal.get(Calendar.DAY_OF_MONTH) == sourceCal.get(Calendar.DAY_OF_MONTH);
            return isSameDay;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获得当前年份
     */
    public static String getCurrentYear() {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        return String.valueOf(now.get(Calendar.YEAR));
    }

    public static String getYear(String date, String inputPattern) {
        Calendar now = Calendar.getInstance();
        Date parsed = formatByStr2Date(date, inputPattern);
        // A parse failure yields "" rather than a year.
        if (parsed == null) {
            return "";
        }
        now.setTime(parsed);
        return String.valueOf(now.get(Calendar.YEAR));
    }

    public static String getMonth(String date, String inputPattern) {
        Calendar now = Calendar.getInstance();
        Date parsed = formatByStr2Date(date, inputPattern);
        if (parsed == null) {
            return "";
        }
        now.setTime(parsed);
        // Calendar.MONTH is zero-based, hence the +1. Single digits get a leading zero, so March
        // gives "3" and then "03".
        String mouth = String.valueOf(now.get(Calendar.MONTH) + 1);
        if (mouth.length() < 2) {
            mouth = "0" + mouth;
        }
        return mouth;
    }

    public static String getDay(String date, String inputPattern) {
        Calendar now = Calendar.getInstance();
        Date parsed = formatByStr2Date(date, inputPattern);
        if (parsed == null) {
            return "";
        }
        now.setTime(parsed);
        // Pads the day of month to two digits, so 7 becomes "07".
        String day = String.valueOf(now.get(Calendar.DATE));
        if (day.length() < 2) {
            day = "0" + day;
        }
        return day;
    }

    public static String getHour(String date, String inputPattern) {
        Calendar now = Calendar.getInstance();
        Date parsed = formatByStr2Date(date, inputPattern);
        if (parsed == null) {
            return "";
        }
        now.setTime(parsed);
        // HOUR_OF_DAY runs 0 to 23, so 9 pm gives "21" and 9 am gives "09".
        String hour = String.valueOf(now.get(Calendar.HOUR_OF_DAY));
        if (hour.length() < 2) {
            hour = "0" + hour;
        }
        return hour;
    }

    public static String getMinute(String date, String inputPattern) {
        Calendar now = Calendar.getInstance();
        Date parsed = formatByStr2Date(date, inputPattern);
        if (parsed == null) {
            return "";
        }
        now.setTime(parsed);
        // Pads minutes to two digits, so 5 becomes "05".
        String min = String.valueOf(now.get(Calendar.MINUTE));
        if (min.length() < 2) {
            min = "0" + min;
        }
        return min;
    }

    public static String getMonthAndDay(String dateStr) {
        // Both parts parse with DATE_FORMAT_1. If the input does not parse, each part is "" and
        // the result is just "-".
        String str = getMonth(dateStr, DateUtils.DATE_FORMAT_1) + "-" + getDay(dateStr, DateUtils.DATE_FORMAT_1);
        return str;
    }

    /**
     * 获得月、日字符串
     */
    public static String getMD(String dateStr) {
        // Joins the same parts as getMonthAndDay with the month and day characters; an input that
        // does not parse leaves only those two characters.
        String str = getMonth(dateStr, DateUtils.DATE_FORMAT_1) + "月" + getDay(dateStr, DateUtils.DATE_FORMAT_1) + "日";
        return str;
    }

    /**
     * 根据生日获取年龄
     */
    public static int getAge(String birStr) {
        try {
            // A failed parse passes null to getAge(Date). The exception from Calendar.setTime is
            // caught here and the age becomes 0.
            Date strTarget = formatByStr2Date(birStr, DateUtils.DATE_FORMAT_1);
            return getAge(strTarget);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Reads today's year, month and day from the current calendar, then reuses the same Calendar
     * for the birthday.
     */
    public static int getAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();

        if (cal.before(birthDay)) {
            throw new IllegalArgumentException(
                    "ThebirthDay is before Now.It 's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        // The year difference drops by one when the birthday has not come yet this year: a 30-year
        // difference, with today on the 10th and the birthday on the 12th of the same month, gives
        // 29.
        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) age--;
            } else {
                age--;
            }
        }

        // A birth date in the future gives a negative age, which is clamped to 0.
        if (age < 0) {
            return 0;
        }

        return age;
    }

    public static String getConsteStr(String birStr) {
        try {
            // The input must match DATE_FORMAT_1. A parse failure gives "", whose split lacks the
            // month and day parts, so getConstellations throws and the fallback label is returned.
            String date = formatByStr2Str(birStr, DATE_FORMAT_1, DATE_FORMAT_3);
            return getConstellations(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "摩羯座";
        }
    }

    /**
     * 每月对应的两个星座，以 date 中的日期为分界
     */
    private static String[][] constellations = {
            {"摩羯座", "水瓶座"}, {"水瓶座", "双鱼座"}, {"双鱼座", "白羊座"}, {"白羊座", "金牛座"},
            {"金牛座", "双子座"}, {"双子座", "巨蟹座"}, {"巨蟹座", "狮子座"}, {"狮子座", "处女座"},
            {"处女座", "天秤座"}, {"天秤座", "天蝎座"}, {"天蝎座", "射手座"}, {"射手座", "摩羯座"}
    };

    /**
     * For each month, the first day that belongs to the second sign of that month's pair in
     * constellations, indexed by month minus one.
     */
    private static int[] date = new int[]{20, 19, 21, 20, 21, 22, 23, 23,
            23, 24, 23, 22};

    /**
     * Expects "yyyy-MM-dd"-style text with at least three dash-separated parts. Fewer parts,
     * non-numeric fields or a month outside 1 to 12 throw. A "-03-25" ending gives index 2 and
     * separator 21, and since 25 >= 21 it returns the second name of the third pair.
     */
    public static String getConstellations(String birthday) {
        String[] start_date = birthday.split("-");
        int month = Integer.parseInt(start_date[1]);
        int day = Integer.parseInt(start_date[2]);
        int index = month - 1;
        int separate = date[index];
        String[] cons = constellations[index];
        if (day >= separate) {
            return cons[1];
        }
        return cons[0];
    }


    /**
     * 获取当前时间与指定时间相差的天数
     */
    public static long dateDiffOfToday(String endTime) {
        try {
            // Formats now to DATE_FORMAT_1 and back, so now is cut to whole seconds before it is
            // compared with endTime.
            String nowStr = formatByMilliseconds2Str(System.currentTimeMillis(), DateUtils.DATE_FORMAT_1);
            return DateUtils.dateDiff(nowStr, endTime, DateUtils.DATE_FORMAT_1);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取两个时间相差的天数
     */
    public static long dateDiffOfEndTime(String startTime, String endTime) {
        try {
            return DateUtils.dateDiff(startTime, endTime, DateUtils.DATE_FORMAT_1);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * @param format 格式
     * @param date1  日期1
     * @param date2  日期2
     * @return days 天数
     */
    public static long dateDiff(String date1, String date2, String format) {
        // Computes date2 minus date1 in whole days, truncated toward zero. The hours, minutes and
        // seconds are only printed to standard output.
        long days = 0;
        SimpleDateFormat simpleDateFormat;
        simpleDateFormat = new SimpleDateFormat(format);
        try {
            long from = simpleDateFormat.parse(date2).getTime();
            long to = simpleDateFormat.parse(date1).getTime();
            long buffer = from - to;
            // A 30-hour gap gives days 1 and hours 6; a gap of -5 hours truncates to 0 days.
            days = buffer / (1000 * 60 * 60 * 24);
            long hours = (buffer % (1000 * 60 * 60 * 24) / (1000 * 60 * 60));
            long minutes = ((buffer % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60);
            long seconds = (((buffer % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) % (1000 * 60)) / 1000;
            System.out.println("时间相差：" + days + "天" + hours + "小时" + minutes + "分钟" + seconds + "秒。");
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        // One or more whole days returns that count, and any gap under a day in either direction
        // returns 1. A gap of a day or more into the past returns 0, as does a parse failure.
        if (days >= 1)
            return days;
        else if (days == 0)
            return 1;
        else
            return 0;
    }

    /**
     * 根据指定时间获取Calendar
     *
     * @param timeMillis 时间戳（单位：毫秒）
     */
    public static Calendar getCalendar(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeMillis));
        return calendar;
    }

    /**
     * 得到当前的年月日时分秒
     */
    public static String getCurrentDateYMD() {
        return formatByMilliseconds2Str(System.currentTimeMillis(), DateUtils.DATE_FORMAT_1);
    }

    /**
     * 获得一周后的日期
     *
     * @param week 一周后的周数
     */
    public static String getWeekAfterDate(int week) {
        return getWeekAfterOfDate(System.currentTimeMillis(), week);
    }

    /**
     * 获得指定时间的多少周后的日期
     *
     * @param timeMillis 指定时间
     * @param week       周，如一周后为1，两周后为2，一周前为-1
     */
    public static String getWeekAfterOfDate(long timeMillis, int week) {
        Calendar calendar = getCalendar(timeMillis);
        // Adding WEEK_OF_MONTH shifts by whole seven-day weeks, crossing month ends as needed;
        // negative values move back.
        calendar.add(Calendar.WEEK_OF_MONTH, week);
        return dateToString(calendar.getTime(), DateUtils.DATE_FORMAT_1);
    }

    /**
     * 获得指定时间的多少年后或前的日期
     *
     * @param time 指定时间
     * @param year 年，如一年后为1，一年前为-1
     */
    public static String getYearAfterOfDate(String time, int year) {
        // A time that fails to parse becomes the current time through getStringToDate, so the
        // result is then counted from now.
        return getYearAfterOfDate(getStringToDate(time, DATE_FORMAT_1), year);
    }

    /**
     * 获得指定时间的多少年后或前的日期
     *
     * @param timeMills 指定时间
     * @param year      年，如一年后为1，一年前为-1
     */
    public static String getYearAfterOfDate(long timeMills, int year) {
        Calendar calendar = getCalendar(timeMills);
        // Adding years keeps month and day where it can; from a leap day the result pins to the
        // last day of February.
        calendar.add(Calendar.YEAR, year);
        return dateToString(calendar.getTime(), DATE_FORMAT_1);
    }

    /**
     * 日期转化为字符串
     */
    public static String dateToString(Date date, String pattern) {
        // No explicit locale, so month and weekday names follow the device locale.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * 判断当前时间是否在指定时间之间
     */
    public static boolean currentTimeIsBetweenDate(String startTime, String endTime) {
        Date now = new Date();
        SimpleDateFormat sFormat = new SimpleDateFormat(DATE_FORMAT_1, Locale.getDefault());
        try {
            Date s = sFormat.parse(startTime);
            Date e = sFormat.parse(endTime);
            // Both comparisons are strict, so a now equal to either bound returns false. A parse
            // failure also gives false.
            return now.getTime() - s.getTime() > 0 && e.getTime() - now.getTime() > 0;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断 参数时间格式 是当前时间之后的。
     *
     * @param date 时间格式 yyyy-MM-dd HH:mm
     */
    public static boolean judgeCurrTime(String date) {
        String format = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date now = new Date();
        try {
            // Parses only the "yyyy-MM-dd HH:mm" prefix, so any seconds in the string are ignored.
            // Returns true only when that minute is strictly later than now.
            long l = sdf.parse(date).getTime();
            long l1 = System.currentTimeMillis();
            long result = l - l1;
            if (result > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 计算指定时间距今的分钟数
     */
    public static String standardFormatStr(String createTime) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long l = sd.parse(createTime).getTime();
            // Both sides are cut to whole seconds before the difference is divided by 60, so 150
            // seconds ago gives "2" and a future time gives a negative count. A parse failure
            // returns null.
            return (System.currentTimeMillis() / 1000 - (l / 1000)) / 60 + "";
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String convertTimeToFormat(long time) {
        // time is an epoch in seconds, not milliseconds, compared with the current second count.
        long curTime = System.currentTimeMillis() / 1000;
        long between = curTime - time;

        // Buckets use fixed 30-day months and 360-day years. 7200 s gives "2小时前" and 40 days gives
        // "1个月前". Any future time, a negative gap, falls through to the last branch.
        if (between < 60 && between >= 0) {
            return "刚刚";
        } else if (between >= 60 && between < 3600) {
            return between / (60) + "分钟前";
        } else if (between >= 3600 && between < 86400) {
            return between / (60 * 60) + "小时前";
        } else if (between >= 86400 && between < 2592000) {
            return between / (60 * 60) / (24) + "天前";
        } else if (between >= 2592000 && between < (24 * 60 * 60 * 30 * 12)) {
            return between / (60 * 60) / (24) / (30) + "个月前";
        } else if (between >= (24 * 60 * 60 * 30 * 12)) {
            return between / (60 * 60) / (24) / (30) / (12) + "年前";
        } else {
            return "刚刚";
        }
    }

    // 每周的七天(星期日，星期一，星期二，星期三，星期四，星期五，星期六)
    public static final int WEEKDAYS = 7;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
     */
    public static String[] WEEK = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 根据日期得到指定的星期
     */
    public static String dateToWeek(Date date) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int w = calendar.get(Calendar.DAY_OF_WEEK);

        if (w < 1 || w > WEEKDAYS) {
            return null;
        }
        return WEEK[w - 1];
    }

    /**
     * 根据时间字符串得到指定的星期
     */
    public static String dateToWeek(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_1);
        // Defaults to the first entry, so a string that does not parse yields that label instead
        // of null.
        String weekStr = WEEK[0];
        try {
            Date weekDate = simpleDateFormat.parse(date);
            weekStr = dateToWeek(weekDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return weekStr;
    }

    public static String getCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_1);
        Date curDate = new Date();
        // Splits the "yyyy-MM-dd HH:mm:ss" text on whitespace and returns the HH:mm:ss part.
        String[] parts = formatter.format(curDate).split("\\s");
        return parts.length > 1 ? parts[1] : null;
    }

    public static String nowCurrentPoint(boolean isHour) {
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_5);
        // Formats now as HH:mm and returns the hour when isHour is true, otherwise the minute,
        // each as two digits.
        String[] data = formatter.format(System.currentTimeMillis()).split(":");
        if (isHour) {
            if (data.length > 1) {
                return data[0];
            }
        } else {
            if (data.length > 1) {
                return data[1];
            }
        }
        return null;
    }

    public static String getMDWHM(String dataStr) {
        // Combines month-day, weekday and hour:minute from one DATE_FORMAT_1 string, separated by
        // two spaces.
        String time = getMD(dataStr) + "  " + dateToWeek(dataStr) + "  " + getHM(dataStr);
        return time;
    }

    public static String getHM(String dataStr) {
        String time = getHour(dataStr, DateUtils.DATE_FORMAT_1) + ":" + getMinute(dataStr, DateUtils.DATE_FORMAT_1);
        return time;
    }

    /**
     * 将秒转换成时间
     */
    public static String formatSToDate(String seconds, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // seconds must be a decimal integer string, or parseLong throws NumberFormatException to
        // the caller. Multiplying by 1000 then gives milliseconds.
        long lt = Long.parseLong(seconds);
        Date date = new Date(lt * 1000);
        return simpleDateFormat.format(date);
    }

    /**
     * 判断是不是今天
     */
    public static boolean isToday(String day) {
        boolean b = false;
        // Needs a full DATE_FORMAT_1 timestamp, or toDate returns null and the result is false.
        // Both dates are then compared as yyyy-MM-dd strings in the default zone.
        Date date = toDate(day);
        Date now = new Date();
        if (date != null) {
            String nowDay = dateFormater2.get().format(now);
            String dayStr = dateFormater2.get().format(date);
            if (nowDay.equals(dayStr)) {
                b = true;
            }
        }
        return b;
    }

    public static Date toDate(String sdate) {
        try {
            // Any exception, including one from a null input, maps to null.
            Date strtodate = dateFormater.get().parse(sdate);
            return strtodate;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance on its first
     * get().
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat(DATE_FORMAT_1);
        }
    };

    private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat(DATE_FORMAT_3);
        }
    };

    @SuppressLint("SimpleDateFormat")
    public static boolean IsToday(String day) {
        // Unlike isToday, this parses with getDateFormat, which reads only a leading yyyy-MM-dd,
        // so both bare dates and full timestamps are accepted.
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());

        pre.setTime(predate);
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(getDateFormat().parse(day));
            // Only a date in the same year with an equal DAY_OF_YEAR counts; a parse failure is
            // printed and gives false.
            if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
                int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                        - pre.get(Calendar.DAY_OF_YEAR);
                if (diffDay == 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("SimpleDateFormat")
    public static boolean IsYesterday(String day) {
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);

        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(getDateFormat().parse(day));
            // Yesterday is matched only within the same calendar year, as a DAY_OF_YEAR difference
            // of -1.
            if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
                int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                        - pre.get(Calendar.DAY_OF_YEAR);

                if (diffDay == -1) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat getDateFormat() {
        // Lazily creates one Locale.CHINA yyyy-MM-dd formatter per thread, which later calls on
        // that thread reuse.
        if (DateLocal.get() == null) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }

    /**
     * Has no initial value, so getDateFormat fills it on each thread's first call.
     */
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();
}
