package com.belnera.component.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.belnera.component.R;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.widget.textview.CustomDefaultTextView;

/**
 * 这值主要是做右上角红色标记的显示或隐藏
 */
public class RedPointUtil {
    /**
     * Position constants. None of the methods shown here reads them.
     */
    public static final int REDPOINT_OF_LEFTTOP = 1;// 左上
    public static final int REDPOINT_OF_RIGHTTOP = 2;// 右上
    public static final int REDPOINT_OF_END = 3;// 右下

    /**
     * 显示不带数字的红点
     */
    public static void showRedPoint(RelativeLayout parent) {
        // -1 shows a dot without a number, and 0 removes it. See the private overload for the full
        // encoding.
        showRedPoint(parent, -1, 0, 0);
    }

    /**
     * 隐藏红点
     */
    public static void hideRedPoint(RelativeLayout parent) {
        showRedPoint(parent, 0, 0, 0);
    }

    /**
     * 显示不带数字的红点，并指定上边距和右边距（以px计）
     */
    public static void showRedPoint(RelativeLayout parent, int margin, int margin2) {
        showRedPoint(parent, -1, margin, margin2);
    }

    /**
     * 显示 限定12*12dp
     *
     * @param parent
     * @param mPosition -2 显示“新”，-1 不显示数字，0 或小于 -2 时移除，100以上显示 ┅
     * @param margin    上边距（以px计），该值在不同分辨率可要做适配
     * @param margin2   右边距（以px计）
     */
    @SuppressWarnings("ResourceType")
    private static void showRedPoint(RelativeLayout parent, int mPosition, int margin, int margin2) {
        if (parent == null) {
            return;
        }
        Context context = parent.getContext();
        // 如果之前有已经添加了的话，就只更新
        Object tag = parent.getChildAt(parent.getChildCount() - 1).getTag();

        if (tag != null && tag.equals("has")) {
            TextView child = (TextView) parent.getChildAt(parent.getChildCount() - 1);
            // Same removal rule as the add branch: 0 or anything below -2 removes the dot. For
            // example, -3 removes it and -2 shows "新".
            if (mPosition < -2 || mPosition == 0) {
                parent.removeView(child);
                return;
            }
            if (mPosition == -2) {
                child.setText("新");
            } else if (mPosition == -1) {
                // A single space, rather than an empty string, keeps the dot visible at its plain
                // size.
                child.setText(" ");
            } else if (99 < mPosition) {
                child.setText("┅");
            } else {
                child.setText(mPosition + "");
            }

        } else {
            if (mPosition < -2 || mPosition == 0) {
                return;
            }
            CustomDefaultTextView textView = new CustomDefaultTextView(context);
            textView.setTag("has");
            textView.setBackgroundResource(R.mipmap.unread_dot);
            textView.setMaxHeight(16);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(10f);
            textView.setGravity(Gravity.CENTER);

            if (mPosition == -2) {
                textView.setText("新");
            } else if (mPosition == -1) {
                textView.setText(" ");
            } else if (99 < mPosition) {
                textView.setText("┅");
            } else {
                textView.setText(mPosition + "");
            }

            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // The dot is pinned to the top-right corner of child 0. If child 0 has no id, these
            // rules have nothing to align to.
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT,
                    parent.getChildAt(0).getId());
            layoutParams.addRule(RelativeLayout.ALIGN_TOP,
                    parent.getChildAt(0).getId());
            // Only the top and right margins are applied, in raw px. The same value gives
            // different visual offsets on different screen densities.
            layoutParams.setMargins(0, margin, margin2, 0);
            parent.addView(textView, layoutParams);
        }

    }

    /**
     * 显示标记 <br>
     * 限定12*12dp
     *
     * @param mPosition 数量
     *                  <br>
     *                  -2 显示“新”
     *                  <br>
     *                  -1 不显示数字
     *                  <br>
     *                  0 移除
     *                  <br>
     *                  100以上的数字显示 ┅
     */
    public static void showRedPoint(RelativeLayout parent, int mPosition) {
        showRedPoint(-1, parent, mPosition);
    }

    @SuppressWarnings("ResourceType")
    public static void showRedPoint(@DrawableRes int resBg, RelativeLayout parent, int mPosition) {
        if (parent == null) {
            return;
        }
        Context context = parent.getContext();
        // 如果之前有已经添加了的话，就只更新
        TextView textView = null;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parent.getChildAt(i);
            if (childAt instanceof TextView) {
                // If several tagged TextViews exist, the last one found is the one updated.
                if (childAt.getTag() != null && childAt.getTag().equals("has")) {
                    textView = (TextView) childAt;
                }
            }
        }

        if (textView != null) {
            // -2 and -1 return early, which skips the default count-display path below.
            if (mPosition == -2) {//文字为 新
                textView.setText("新");
                if (resBg == -1) {
                    textView.setBackgroundResource(R.mipmap.unread_dot);
                } else {
                    textView.setBackgroundResource(resBg);
                }
                return;
            }
            if (mPosition == -1) {//不显示数字
                textView.setText("");
                if (resBg == -1) {
                    // The no-number dot uses unred_dot, a different resource from the unread_dot
                    // used for counts.
                    textView.setBackgroundResource(R.mipmap.unred_dot);
                } else {
                    textView.setBackgroundResource(resBg);
                }
                return;
            }
            // When a dot already exists, only 0 removes it. A value below -2 falls through and is
            // displayed as a number, for example "-5".
            if (mPosition == 0) {//消失
                parent.removeView(textView);
                return;
            }
            if (resBg == -1) {
                textView.setBackgroundResource(R.mipmap.unread_dot);
            } else {
                textView.setBackgroundResource(resBg);
            }
            /**
             *  100以上 显示 ┅
             */
            if (99 < mPosition) {
                textView.setText("┅");
            } else {
                textView.setText(mPosition + "");
            }
        } else {
            // A new dot is never created for 0 or for values below -2, which matches the removal
            // rule.
            if (mPosition < -2 || mPosition == 0) {
                return;
            }
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            CustomDefaultTextView sTextView = new CustomDefaultTextView(context);
            sTextView.setTag("has");
            sTextView.setTextColor(Color.WHITE);
            sTextView.setMaxHeight(16);
            sTextView.setTextSize(10f);
            sTextView.setGravity(Gravity.CENTER);

            if (mPosition == -2) {//文字为 新
                if (resBg == -1) {
                    sTextView.setBackgroundResource(R.mipmap.unread_dot);
                } else {
                    sTextView.setBackgroundResource(resBg);
                }

                sTextView.setText("新");
            } else if (mPosition == -1) {//不显示数字
                if (resBg == -1) {
                    sTextView.setBackgroundResource(R.mipmap.unred_dot);
                } else {
                    sTextView.setBackgroundResource(resBg);
                }
                sTextView.setText("");
                // A dot without a number is pushed 2dp in from the corner. Dots with text sit
                // flush against it.
                layoutParams.topMargin = layoutParams.rightMargin = DensityUtil.dp2px(2f);
            } else {
                if (resBg == -1) {
                    sTextView.setBackgroundResource(R.mipmap.unread_dot);
                } else {
                    sTextView.setBackgroundResource(resBg);
                }
                /**
                 *  100以上 显示 ┅
                 */
                if (99 < mPosition) {
                    sTextView.setText("┅");
                } else {
                    sTextView.setText(mPosition + "");
                }

            }
            parent.addView(sTextView, layoutParams);

        }

    }

    /**
     * 显示标记 <br>
     * 通常是带一定表达意义的文字或者数字提示
     *
     * @param num 数量，0及以下时移除，100以上显示 ┅
     * @param lc  将表示红点的TextView 设置位置
     */
    public static void showRedPoint(RelativeLayout parent, int num, LayoutParams lc) {
        // Example: 0 or a negative count gives null, which removes the dot. 150 gives "┅", and 42
        // gives "42".
        String number =
                num <= 0 ? null
                        : num > 99 ? "┅" : num + "";
        showRedPoint(parent, number, lc);
    }

    /**
     * 显示标记 <br>
     * 通常是带一定表达意义的文字或者数字提示
     *
     * @param number 要显示的文字说明
     */
    public static void showRedPoint(RelativeLayout parent, String number, LayoutParams lc) {
        // Like the private overload, this only checks the last child, so the parent must not be
        // empty.
        if (parent == null) {
            return;
        }

        Context context = parent.getContext();

        // 如果之前有已经添加了的话，就只更新
        Object tag = parent.getChildAt(parent.getChildCount() - 1).getTag();

        if (tag != null && tag.equals("has")) {

            if (number == null) {
                parent.removeViewAt(parent.getChildCount() - 1);
            } else {
                TextView child = (TextView) parent.getChildAt(parent.getChildCount() - 1);
                // A text of "0" is drawn in red on the red background, which hides it while
                // keeping the dot visible.
                if (!number.equals("0")) {
                    child.setTextColor(Color.WHITE);
                } else {
                    child.setTextColor(Color.RED);
                }
                child.setText(number);
            }

        } else {
            if (number == null) {
                return;
            }
            CustomDefaultTextView textView = new CustomDefaultTextView(context);
            textView.setTag("has");
            textView.setBackgroundResource(R.drawable.red_dot_bg);
            textView.setText(number);
            textView.setTextSize(10f);
            if (!number.equals("0")) {
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setTextColor(Color.RED);
            }
            textView.setGravity(Gravity.CENTER);
            // lc is used as given. The caller is responsible for placing the dot.
            parent.addView(textView, lc);
        }

    }

}
