// Stand-in for Android-PickerView's TimePickerView: a DatePicker dialog that returns the picked day as a Date.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final Calendar time = Calendar.getInstance();
    private int startYear;
    private int endYear;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
    }

    /** Only days from 1 January of startYear to 31 December of endYear can be picked. */
    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /** DatePicker wheels do not wrap around, whatever is set. */
    public void setCyclic(boolean cyclic) {
    }

    public void setTime(Date date) {
        time.setTime(date);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        DatePicker picker = new DatePicker(context);
        if (startYear > 0 && endYear >= startYear) {
            Calendar bound = Calendar.getInstance();
            bound.clear();
            bound.set(startYear, Calendar.JANUARY, 1);
            picker.setMinDate(bound.getTimeInMillis());
            bound.set(endYear, Calendar.DECEMBER, 31);
            picker.setMaxDate(bound.getTimeInMillis());
        }
        picker.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        // An AlertDialog holding Android's DatePicker takes the place of the library's own wheel
        // picker, which slides up from the bottom.
        new AlertDialog.Builder(context)
                .setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Calendar picked = Calendar.getInstance();
                    picked.clear();
                    picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    time.setTime(picked.getTime());
                    if (listener != null) listener.onTimeSelect(picked.getTime());
                })
                .show();
    }
}
