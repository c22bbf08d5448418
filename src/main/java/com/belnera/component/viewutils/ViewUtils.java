/*
 * Holds one static helper that puts a drawable on one side of a TextView, plus three abstract
 * listeners that filter taps by comparing System.currentTimeMillis() with the last recorded tap.
 * Two of the listeners throttle: they pass a click to the subclass only when enough time has
 * passed since the last accepted click. The third turns two taps within 300 ms into one
 * onDoubleClick call. Each listener instance keeps its own lastClickTime, so one instance set on
 * several views applies a single shared timing window to all of them.
 */
package com.belnera.component.viewutils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public class ViewUtils {

    /**
     * @param type 1：在左边 2：在上面 3：在右边 4：在下面
     * @Description 根据所给图片ID配置到文本对应类型（左、上、右、下）
     */
    public static void addDrawable2TvById(TextView tv, int res, int type) {
        // Only the slot whose number equals type receives res, and the other three get 0, which
        // clears them. For example, type 3 puts res on the right and removes any drawable on the
        // left, top or bottom. A type outside 1–4 clears all four sides.
        tv.setCompoundDrawablesWithIntrinsicBounds(type == 1 ? res : 0, type == 2 ? res : 0, type == 3 ? res : 0, type == 4 ? res : 0);
    }


    /**
     * 防止快速点击的Item点击监听器
     */
    public abstract static class OnMultiItemClickListener implements AdapterView.OnItemClickListener {

        // 两次点击按钮之间的点击间隔不能少于500毫秒
        private final int MIN_CLICK_DELAY_TIME = 500;
        /**
         * lastClickTime starts at 0, so the first click is far more than 500 ms after it and
         * always passes.
         */
        private long lastClickTime;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            long currentTime = System.currentTimeMillis();
            // Rejected clicks leave lastClickTime alone, so the window runs from the last accepted
            // click. With clicks at t=1000, 1300 and 1500, the one at 1300 is dropped (300 < 500)
            // and the one at 1500 passes (500 >= 500).
            if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onMultiItemClick(parent, view, position, id);
            }
        }

        /**
         * 带防止快速点击功能的OnItemClick方法
         */
        public abstract void onMultiItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * 防止快速点击的点击监听器
     */
    public abstract static class OnMultiClickListener implements View.OnClickListener {

        // 两次点击按钮之间的点击间隔，默认不能少于200毫秒
        private int min_click_delay_time = 200;
        private long lastClickTime;

        /**
         * Keeps the 200 ms default window.
         */
        public OnMultiClickListener() {

        }

        /**
         * A value of zero or less lets every click through.
         */
        public OnMultiClickListener(int min_click_delay_time) {
            this.min_click_delay_time = min_click_delay_time;
        }

        @Override
        public void onClick(View view) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime >= min_click_delay_time) {
                lastClickTime = currentTime;
                onMultiClick(view);
            }
        }

        /**
         * 带防止快速点击功能的OnClick方法
         */
        public abstract void onMultiClick(View view);
    }

    /**
     * 双击事件监听
     *
     *    view.setOnClickListener(new OnDoubleClickListener() {
     *          @Override
     *          public void onDoubleClick(View v) {
     *           }
     *      });
     */
    public static abstract class OnDoubleClickListener implements View.OnClickListener {

        // 两次点击间隔少于300毫秒视为双击
        private final int MIN_CLICK_DELAY_TIME = 300;
        private long lastClickTime;

        @Override
        public void onClick(View view) {
            long currentTime = System.currentTimeMillis();
            // The first tap only records its time, and a tap less than 300 ms later fires
            // onDoubleClick. A detected double tap does not update lastClickTime, so a third tap
            // still within 300 ms of the first fires onDoubleClick again.
            if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
                onDoubleClick(view);
            } else {
                lastClickTime = currentTime;
            }
        }

        /**
         * 带双击事件监听的OnClick方法
         */
        public abstract void onDoubleClick(View v);
    }
}
