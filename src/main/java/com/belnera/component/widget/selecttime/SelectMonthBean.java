/*
 * Builds a month-view calendar grid for one year and month, moving out-of-range months into the
 * neighbouring year. The constructor fills dayList with day numbers in Sunday-first weeks, padded
 * with -1. The previous and next getters create adjacent months on first request, passing month
 * minus or plus one and leaving the wrap to the constructor.
 */
package com.belnera.component.widget.selecttime;

import com.belnera.component.base.domain.BaseBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectMonthBean extends BaseBean {
    private SelectMonthBean previousMonthBean;
    private SelectMonthBean nextMonthBean;
    public List<Integer> dayList;
    public int id;
    public int mYear;
    /**
     * 月 1-12
     */
    public int mMonth;

    public SelectMonthBean(int id, int mYear, int mMonth) {
        this.id = id;
        //获取余月
        int remainder = mMonth % 12;
        if (mMonth < 1) {
            this.mMonth = 12 + remainder;
            this.mYear = mYear - 1 + mMonth / 12;
        } else if (mMonth > 12) {
            this.mMonth = remainder == 0 ? 12 : remainder;
            this.mYear = mYear + (remainder == 0 ? mMonth / 12 - 1 : mMonth / 12);
        } else {
            this.mYear = mYear;
            this.mMonth = mMonth;
        }
        dayList = new ArrayList<>();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(this.mYear + "-" + this.mMonth + "-1 12:13"));
            int lastDayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            //cal.get(Calendar.DAY_OF_WEEK):[1-7]表示星期
            // 以星期日为首 0-6
            int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
            // Five weeks are enough unless leading blanks plus days exceed 35; a 31-day month
            // starting on Saturday needs 6 + 31 = 37, so six weeks are used.
            int max = 35;
            if ((lastDayOfMonth + firstDayOfWeek) > max) {
                max = 42;
            }
            for (int i = 0, k = 1; i < max; i++) {
                if (firstDayOfWeek <= i && k <= lastDayOfMonth) {
                    dayList.add(k);
                    k++;
                } else {
                    dayList.add(-1);
                }
            }
        } catch (Exception e) {
            // If parsing throws, dayList stays empty.
            e.printStackTrace();
        }
    }

    public SelectMonthBean getNextMonthBean() {
        // Built once, then reused; month + 1 may be 13, which the constructor wraps.
        if (nextMonthBean == null)
            nextMonthBean = new SelectMonthBean(id + 1, mYear, mMonth + 1);
        return nextMonthBean;
    }

    public SelectMonthBean getPreviousMonthBean() {
        if (previousMonthBean == null)
            previousMonthBean = new SelectMonthBean(id - 1, mYear, mMonth - 1);
        return previousMonthBean;
    }

    /**
     * type  format
     * 0     2018年12月
     * 1     2018-12-
     */
    public String getToString(int type) {
        if (type == 0)
            return mYear + "年" + mMonth + "月";
        else if (type == 1)
            return mYear + "-" + mMonth + "-";
        // Any other type falls back to the format of type 0.
        return mYear + "年" + mMonth + "月";
    }
}
