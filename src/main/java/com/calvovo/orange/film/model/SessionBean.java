/*
 * Describes one screening. showTime is expected as a date and a time separated by one space, with
 * the date split by '-' into three parts and the time in HH:mm:ss form. Together with duration in
 * minutes, it feeds the derived display strings: start time, end time, date and a one-line
 * summary. These getters index into the split results directly, so a non-null showTime without
 * that shape throws instead of returning null.
 */
package com.calvovo.orange.film.model;

import java.io.Serializable;
import java.util.Locale;

/**
 * 描述：场次
 */

public class SessionBean implements Serializable {

    private int choujuPrice;
    private String cinemaId;
    private String duration;
    private String filmId;
    private String filmName;
    private String hallName;
    private String language;
    private String minPrice;
    private String netPrice;
    private String planType;
    private String price;
    private String settlePrice;
    private String showId;
    private String showTime;
    private String showVersionType;
    private String stopSellTime;

    /**
     * Drops the last three characters (":ss") of the time part, so "14:05:30" becomes "14:05".
     */
    public String getStartTime() {
        if (showTime != null) {
            String[] times = showTime.split(" ");
            return times[1].substring(0, times[1].length() - 3);
        } else {
            return null;
        }
    }

    /**
     * Cuts the last six characters (":mm:ss") and parses what is left, so "14:05:30" gives 14; a
     * missing showTime gives -1.
     */
    private int getStartHour(){
        if (showTime != null) {
            String[] times = showTime.split(" ");
            return Integer.valueOf(times[1].substring(0, times[1].length() - 6));
        } else {
            return -1;
        }

    }

    // minute part of the start time ("HH:mm:ss")
    private int getStartMinute(){
        if (showTime != null) {
            String[] times = showTime.split(" ");
            // The window from length-5 to length-3 picks out the two minute digits, so "14:05:30"
            // gives 5.
            return Integer.valueOf(times[1].substring(times[1].length() - 5, times[1].length() - 3));
        } else {
            return 0;
        }

    }

    public String getEndTime() {
        if (!duration.isEmpty()) {
            int startHourValue = getStartHour();
            // Converts the start to minutes and adds duration. For example, a start of 23:30 with
            // duration "100" gives 1410 + 100 = 1510 minutes.
            int endMinutes = startHourValue * 60 + getStartMinute() + Integer.valueOf(duration);
            // Continuing the example, 1510 / 60 = 25 and 25 % 24 = 1, with 1510 % 60 = 10 minutes,
            // so "01:10" is returned. The % 24 wraps a screening that ends after midnight back
            // into 00 to 23, and the end day is not reported.
            int startTime = (endMinutes / 60) % 24;
            int mimute = endMinutes % 60;
            // Locale.US keeps the zero-padded digits ASCII whatever the device locale is.
            String startHour = String.format(Locale.US,"%02d", startTime);
            String ming = String.format(Locale.US,"%02d", mimute);
            String endTime = startHour + ":" + ming;
            return endTime;
        } else {
            return null;
        }

    }

    public String getDate() {
        if (showTime != null) {
            // Takes the month and day pieces of the date part with any leading zeros kept, so
            // month "03" and day "07" give "03月07日".
            String[] times = showTime.split(" ")[0].split("-");
            return times[1]+"月"+times[2]+"日";
        }else {
            return null;
        }
    }

    /**
     * The stored int is widened to float on return, while the setter takes an int.
     */
    public float getChoujuPrice() {
        return choujuPrice;
    }

    public String getSessionInfo() {
        if (showTime != null) {
            String[] times = showTime.split(" ")[0].split("-");
            // Joins month and day with "/", then adds the start time, language and planType with
            // single spaces between them; a null language or planType appears as the text "null".
            String startTime = times[1] + "/" + times[2];
            return startTime + " " + this.getStartTime() + " " + this.getLanguage() + " "+planType;

        }else {
            return null;
        }
    }
    public void setChoujuPrice(int choujuPrice) {
        this.choujuPrice = choujuPrice;
    }


    public String getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(String cinemaId) {
        this.cinemaId = cinemaId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFilmId() {
        return filmId;
    }

    public void setFilmId(String filmId) {
        this.filmId = filmId;
    }

    public String getFilmName() {
        return filmName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    /**
     * Returns only the text before the first space, so "Hall 3 IMAX" gives "Hall". hallName must
     * be set, because no null check is made.
     */
    public String getHallName() {
        String[] result = hallName.split(" ");
        return result[0];
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getNetPrice() {
        return netPrice;
    }

    public void setNetPrice(String netPrice) {
        this.netPrice = netPrice;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSettlePrice() {
        return settlePrice;
    }

    public void setSettlePrice(String settlePrice) {
        this.settlePrice = settlePrice;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getShowVersionType() {
        return showVersionType;
    }

    public void setShowVersionType(String showVersionType) {
        this.showVersionType = showVersionType;
    }

    public String getStopSellTime() {
        return stopSellTime;
    }

    public void setStopSellTime(String stopSellTime) {
        this.stopSellTime = stopSellTime;
    }
}
