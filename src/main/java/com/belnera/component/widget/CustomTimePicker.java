/*
 * A TimePicker that restyles its inner NumberPickers, which it reaches through the view tree and
 * reflection. setTextColor finds the platform hour, minute and amPm pickers by id, hides their
 * selection dividers and repaints their text. setMinuts limits the minute wheel to the given
 * labels and installs change listeners that forward to the hour and minute listeners. Neither step
 * runs in the constructors, so a caller must invoke these setters after construction for any of it
 * to apply. Minute values reported through the listeners are indices into minuts, not minutes.
 */
package com.belnera.component.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.belnera.component.logger.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CustomTimePicker extends TimePicker {

    /**
     * The default black is applied only once setTextColor is called.
     */
    private int textColor = Color.BLACK;
    /**
     * These labels are shown on the minute wheel, and the reported value is an index into them.
     * With the default, value 1 means "30".
     */
    private String[] minuts = {"00", "30"};


    public CustomTimePicker(Context context) {
        super(context);
    }

    public CustomTimePicker(Context context, AttributeSet attrs) {
       super(context,attrs);
    }
    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // The new color is applied to the existing pickers immediately.
        set_timepicker_text_colour(this);
    }

    public String[] getMinuts() {
        return minuts;
    }

    public void setMinuts(String[] minuts) {
        this.minuts = minuts;
        // Each call rebuilds the minute range and replaces both change listeners.
        setNumberPickerTextSize(this);
    }

    /**
     * Depth-first search over the child views. It returns the pickers from the first LinearLayout
     * subtree that contains any, dropping pickers already collected at this level and skipping
     * later siblings. Along the way it colors each AppCompatTextView it passes.
     */
    private List<NumberPicker> findNumberPicker(ViewGroup parent) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        if (parent == null) {
            return npList;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            System.out.println(child.toString());
            if (child instanceof NumberPicker) {
                npList.add((NumberPicker) child);
            } else if (child instanceof AppCompatTextView) {
                ((AppCompatTextView) child).setTextColor(textColor);
            } else if (child instanceof LinearLayout) {

                // The cast is valid because every LinearLayout is a ViewGroup.
                List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                if (result.size() > 0) {
                    return result;
                }
            }
        }
        return npList;
    }
    private void setNumberPickerTextSize(ViewGroup view) {
        List<NumberPicker> npList = findNumberPicker(view);
        if (npList != null) {
            for (NumberPicker np : npList) {
                //遍历找到的所有picker
                LogUtils.myLogByPrint("id"+np.toString());
                // Pickers are recognised by their toString text, which relies on View.toString
                // including the view's id name, for example "id/minute".
                if (np.toString().contains("id/minute")) {
                    np.setMinValue(0);
                    // Clearing the displayed values first stops the old label array from being
                    // checked against the new range. minuts must be non-empty, because an empty
                    // array makes the maximum -1, which NumberPicker rejects.
                    np.setDisplayedValues(null);
                    np.setMaxValue(minuts.length - 1);
                    np.setDisplayedValues(minuts);


                    np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            if(onMinuteChangedListener!=null){
                                // oldVal and newVal are indices into minuts.
                                onMinuteChangedListener.onMinuteChanged(picker,oldVal,newVal);
                            }

                            try {
                                // Shows the picker's first child again after each change. A
                                // missing child throws, and the exception is caught.
                                picker.getChildAt(0).setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                } else if (np.toString().contains("id/hour")) {
                    np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                            if(onHourChangedListener!=null){
                                // The arguments are passed as (newVal, oldVal), so in the callback
                                // the parameter named oldVal holds the new hour.
                                onHourChangedListener.onMinuteChanged(picker,newVal,oldVal);
                            }
                            try {
                                picker.getChildAt(0).setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }

            }
        }
    }

    /**
     * The same interface serves both the hour listener and the minute listener.
     */
    public interface OnMinuteChangedListener {
        void onMinuteChanged(NumberPicker picker, int oldVal, int newVal);
    }

    /**
     * Package-private field. Null means no hour callback is made.
     */
    OnMinuteChangedListener onHourChangedListener;

    public OnMinuteChangedListener getOnHourChangedListener() {
        return onHourChangedListener;
    }

    public void setOnHourChangedListener(OnMinuteChangedListener onHourChangedListener) {
        this.onHourChangedListener = onHourChangedListener;
    }

    OnMinuteChangedListener onMinuteChangedListener;

    public OnMinuteChangedListener getOnMinuteChangedListener() {
        return onMinuteChangedListener;
    }

    public void setOnMinuteChangedListener(OnMinuteChangedListener onMinuteChangedListener) {
        this.onMinuteChangedListener = onMinuteChangedListener;
    }

    private void set_timepicker_text_colour(TimePicker timePicker) {
        Resources system = Resources.getSystem();
        // Looks up the platform's own ids by name; a picker that is not found is skipped in
        // set_numberpicker_text_colour.
        int hourNumberPickerId = system.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = system.getIdentifier("minute", "id", "android");
        int ampmNumberPickerId = system.getIdentifier("amPm", "id", "android");

        NumberPicker hourNumberPicker = (NumberPicker) timePicker.findViewById(hourNumberPickerId);
        NumberPicker minuteNumberPicker = (NumberPicker) timePicker.findViewById(minuteNumberPickerId);
        NumberPicker ampmNumberPicker = (NumberPicker) timePicker.findViewById(ampmNumberPickerId);

        set_numberpicker_text_colour(hourNumberPicker);
        set_numberpicker_text_colour(minuteNumberPicker);
        set_numberpicker_text_colour(ampmNumberPicker);
    }

    private void set_numberpicker_text_colour(NumberPicker numberPicker) {
        if (numberPicker == null) {
            return;
        }
        final int count = numberPicker.getChildCount();
        // Searches NumberPicker's declared fields for mSelectionDivider and replaces it with a
        // transparent ColorDrawable so the divider lines disappear. If no such field exists, the
        // loop ends without any change.
        Field fld[] = NumberPicker.class.getDeclaredFields();
        for (Field f : fld) {
            if (f.getName().equals("mSelectionDivider")) {
                f.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                    f.set(numberPicker, colorDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        // For each child, the wheel paint is fetched again through reflection and recolored before
        // the child is cast. A child that is not an EditText throws after the paint has already
        // changed, and that exception is caught.
        for (int i = 0; i < count; i++) {
            final View child = numberPicker.getChildAt(i);
            try {
                final Field wheelpaint_field = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                wheelpaint_field.setAccessible(true);

                ((Paint) wheelpaint_field.get(numberPicker)).setColor(textColor);

                ((EditText) child).setTextColor(textColor);
                ((EditText) child).setTextSize(18);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
