/*
 * Builds a bottom pop-up for picking a day and a half-hour time, shows it over a given root view
 * and passes the chosen time string to a SelectDateListener. The constructor runs initColor,
 * initView, initDate and initAdapter in that order. initView inflates the layout and derives the
 * default and today positions from the time strings. initDate appends six months of day cells
 * starting at startTime. initAdapter reads the first month, wires the tabs and OK button, and sets
 * up a vertical pager with one seven-column day grid per month. The selected month and day
 * positions are shared by the grids, the OK handler and the pager, and the month list grows as the
 * user pages near its end.
 */
package com.belnera.component.widget.selecttime;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belnera.component.R;
import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.utils.SelectDateUtils;
import com.belnera.component.widget.CustomTimePicker;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.belnera.component.widget.dialog.DialogUtils;
import com.belnera.component.widget.gridview.NoScrollGridView;
import com.belnera.component.widget.textview.base.CustomTextView;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择日期，两部分组成
 * <p>
 * 1、选择月和日，
 * 2、选择 时分
 * <p>
 * 点击时：关闭日期面板，打开时间面板
 * 点击日期：关闭时间面板，打开日期面板
 */
public class SelectDate {

    private Activity context;

    private CustomPopwindow popwindow;

    /**
     * These four values record the day and time picked from defaultTime at construction. The OK
     * handler compares the current selection against them to decide whether to return defaultTime
     * unchanged.
     */
    private int defauleDayPosition;//默认的月几号
    private int defauleMouthPosition;
    private int defauleHour;
    private int defauleMinute;


    private int todayMouthPosition;//今天所在月的位置
    private int todayDayPosition;//今天在这个月中的位置

    private int selectMouthPosition;//选择的第几月,
    private int selectDayPosition;//选择本月的第几天

    /**
     * Cell count of the month page last selected. It starts at 0, so onPageSelected reapplies the
     * tool_height size the first time a non-empty month is selected.
     */
    private int lastMouthDaySize;

    private IntDateBean nowIntDateBean;
    private IntDateBean tempIntDateBean;
    public SelectDateUtils selectDateUtils;

    /**
     * 年月日  时分 布局
     **/
    private LinearLayout ll_date;
    private LinearLayout ll_time;
    //确定按钮
    private TextView tv_ok;
    private TextView tv_date;
    private TextView tv_time;
    //调整日期起始高度
    private TextView tool_height;
    private CustomTimePicker ctp_time;

    //每个月的日期列表
    private List<List<Integer>> fragmentDataList = new ArrayList<>();

    private PagerAdapter pagerAdapter;

    private VerticalViewPager verticalviewpager;

    private View mRootView;

    private SelectDateListener selectDateListener;

    private int colorSelectBack;
    private int colorSelectText;
    private int colorBlackText;
    private int colorHintText;

    private String todayTime;
    /**
     * defaultStartTime stays at today and is the base that every month position is counted from.
     * startTime moves one month forward for each generated page and marks where the next initDate
     * batch begins.
     */
    private String defaultStartTime;
    private String startTime;
    private String defaultTime;

    /**
     * @param defaultTime 默认选中的时间
     */

    public SelectDate(Activity context, String defaultTime, View rootView, SelectDateListener selectDateListener) {
        this.context = context;
        selectDateUtils = new SelectDateUtils();
        todayTime = selectDateUtils.getToday();
        //默认的开始起始时间是今天
        defaultStartTime = todayTime;
        startTime = defaultStartTime;
        this.defaultTime = defaultTime;

        mRootView = rootView;
        this.selectDateListener = selectDateListener;

        // Colors must be loaded before initView, whose time picker uses colorSelectBack. initDate
        // must run before initAdapter, which reads the first month.
        initColor();

        initView();

        initDate();

        initAdapter();

    }

    private void initColor() {
        colorSelectBack = context.getResources().getColor(R.color.btn_bg_blue);
        colorSelectText = context.getResources().getColor(R.color.text_white);
        colorBlackText = 0xFF000000;
        colorHintText = context.getResources().getColor(R.color.text_hint);
    }

    private void initAdapter() {

        //调整日期起始高度
        List<Integer> mouth0 = fragmentDataList.get(0);
        // The first month's cell count sets tool_height's text size. With seven columns, more than
        // 35 cells needs a sixth row and gets size 400; otherwise the size is 10.
        if (mouth0 != null && mouth0.size() > 0) {

            if (mouth0.size() > 35) {
                tool_height.setTextSize(400);
            } else {
                tool_height.setTextSize(10);
            }

        }

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String selectTime ;
                // All four match only when neither date nor time has changed since construction,
                // and then defaultTime is returned verbatim. For example, a default minute of 15
                // maps to step 15 / 30 = 0 and is returned still reading 15.
                if (defauleMouthPosition == selectMouthPosition
                        && defauleDayPosition == selectDayPosition
                        && defauleHour == ctp_time.getCurrentHour()
                        && defauleMinute == ctp_time.getCurrentMinute()
                ) {
                    //什么也没有选择提交默认值
                    selectTime = defaultTime;
                } else {
                    // Otherwise the string is built from defaultStartTime, the month offset, the
                    // day number stored in the selected cell (not the cell index) and the picker's
                    // hour and minute step.
                    selectTime = selectDateUtils
                            .getSelectTime(defaultStartTime, selectMouthPosition, fragmentDataList.get(selectMouthPosition).get(selectDayPosition),
                                    ctp_time.getCurrentHour(), ctp_time.getCurrentMinute());
                }

                // The pop-up is not dismissed here; with no listener set, the click has no effect.
                if (selectDateListener != null) selectDateListener.OnOk(selectTime);
            }
        });

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tab being shown is disabled so it cannot be clicked again, and the two
                // colors swap to mark the active tab; the time tab's handler below mirrors this.
                tv_date.setEnabled(false);
                tv_time.setEnabled(true);

                tv_date.setTextColor(colorSelectText);
                tv_time.setTextColor(colorSelectBack);

                ll_time.setVisibility(View.GONE);
                ll_date.setVisibility(View.VISIBLE);

            }
        });

        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                tv_date.setEnabled(true);
                tv_time.setEnabled(false);

                tv_date.setTextColor(colorSelectBack);
                tv_time.setTextColor(colorSelectText);

                ll_time.setVisibility(View.VISIBLE);
                ll_date.setVisibility(View.GONE);

            }
        });

        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // There is one pager page per generated month, so the count grows whenever
                // initDate appends a batch.
                return fragmentDataList.size();
            }

            @Override
            public View instantiateItem(ViewGroup container, int positions) {
                //每个月的所有日期和日期占位
                NoScrollGridView gv_layout_select_date = new NoScrollGridView(context);
                // With seven columns, the list's -1 placeholder cells keep each day number in its
                // column.
                gv_layout_select_date.setNumColumns(7);
                gv_layout_select_date.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return fragmentDataList.get(positions).size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return fragmentDataList.get(positions).get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {

                        // A new CustomTextView is built on every call and convertView is ignored,
                        // so each refresh recreates every cell.
                        int days = fragmentDataList.get(positions).get(position);
                        TextView textView = new CustomTextView(context);
                        textView.setTextSize(16);

                        if (days == -1) {//占位
                            textView.setText(" ");
                        } else if (days == 1) {//表示这个月的标题
                            textView.setTextColor(colorSelectBack);

                            String showMouth = selectDateUtils.getShowMouthString(defaultStartTime, positions);
                            // Titles longer than three characters have their last five characters
                            // drawn at 0.7 of size 16, about 11.2. Shorter titles are drawn
                            // plainly at 17.
                            if (showMouth.length() > 3) {
                                textView.setTextSize(16);
                                SpannableStringBuilder builder = new SpannableStringBuilder(showMouth);
                                //字体的大小为原尺寸的0.7倍，这里建议设置比例值
                                builder.setSpan(new RelativeSizeSpan(0.7F), showMouth.length() - 5, showMouth.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                textView.setText(builder);

                            } else {
                                textView.setTextSize(17);
                                textView.setText(showMouth);
                            }


                        } else {


                            // Only the first page is built from todayTime, so greying applies
                            // there alone and later months are never greyed.
                            if (positions == 0
                                    && days < selectDateUtils.getIntTime(todayTime, 3)) {//本月中今天以前的日期置灰
                                textView.setTextColor(colorHintText);
                            } else {//正常显示
                                textView.setTextColor(colorBlackText);
                            }
                            textView.setText("" + days);

                        }
                        textView.setGravity(Gravity.CENTER);
                        // The selected cell is checked first, so when the selection falls on today
                        // it shows the selected style instead of the today style.
                        if (selectMouthPosition == positions && selectDayPosition == position) {//选中的日期，展示让颜色不同
                            //点击之后设置这样
                            textView.setText("" + days);
                            textView.setTextSize(17);
                            textView.setBackgroundResource(R.drawable.select_date_day_back_on);
                            textView.setTextColor(colorSelectText);
                        } else if (todayMouthPosition == positions && todayDayPosition == position) {
                            textView.setText("" + days);
                            textView.setTextColor(colorSelectBack);
                            textView.setBackgroundResource(R.drawable.select_date_day_back_on_today);
                        } else {

                            textView.setBackgroundResource(R.drawable.shape_date_day_back);
                        }
                        textView.setHeight(DensityUtil.dp2px(49.5f));
                        return textView;
                    }
                });

                gv_layout_select_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long id) {
                        int days = fragmentDataList.get(positions).get(itemPosition);
                        //本月今天以前的日期和占位不可选
                        if (positions > 0 || days >= selectDateUtils.getIntTime(todayTime, 3)) {

                            if (days != -1) {

                                // Positions are stored rather than the day number; the OK handler
                                // looks the day number back up from fragmentDataList.
                                selectMouthPosition = positions;
                                selectDayPosition = itemPosition;

                                tv_date.setText(selectDateUtils.getShowDate(defaultStartTime, selectMouthPosition, days));

                                // This refresh moves the highlight. Because getItemPosition
                                // returns POSITION_NONE, every live page is rebuilt, which also
                                // clears the old month's highlight.
                                pagerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
                // The grid itself is the page key: isViewFromObject compares it by identity and
                // destroyItem removes it.
                container.addView(gv_layout_select_date);
                return gv_layout_select_date;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

                container.removeView((View) object);
            }


            @Override
            public boolean isViewFromObject(View view, Object object) {

                return view == object;
            }

            /**让PagerAdapter数据更新生效 */
            @Override
            public int getItemPosition(Object object) {
                // As a result, every notifyDataSetChanged call rebuilds all instantiated pages
                // along with their cell views.
                return POSITION_NONE;
            }

        };


        verticalviewpager.setAdapter(pagerAdapter);

        verticalviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                //调整日期起始高度
                List<Integer> mouth = fragmentDataList.get(position);
                int size = mouth.size();

                // A refresh runs only when the cell count differs from the last selected page. For
                // example, paging from a 35-cell month to a 36-cell month changes the text size
                // from 10 to 400.
                if (lastMouthDaySize != size) {


                    if (size > 35) {
                        tool_height.setTextSize(400);
                    } else {
                        tool_height.setTextSize(10);
                    }
                    pagerAdapter.notifyDataSetChanged();
                    lastMouthDaySize = size;
                }

                // 剩余不足4个月的时候，向后追加6个月
                if (4 > fragmentDataList.size() - position) {
                    // Six months are appended per batch. Selecting page 3 of a 6-page list leaves
                    // 6 - 3 = 3 remaining, which is below 4, so six more months are added after
                    // the last generated one.
                    initDate();
                    pagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initView() {

        popwindow = DialogUtils.createPopwindow(context, null, null);

        View rootView = View.inflate(context, R.layout.layout_select_date, null);
        verticalviewpager = rootView.findViewById(R.id.verticalviewpager);
        tv_ok = rootView.findViewById(R.id.tv_ok);
        tool_height = rootView.findViewById(R.id.tool_height);
        tv_date = rootView.findViewById(R.id.tv_date);
        tv_time = rootView.findViewById(R.id.tv_time);
        ll_time = rootView.findViewById(R.id.ll_time);
        ll_date = rootView.findViewById(R.id.ll_date);
        ctp_time = rootView.findViewById(R.id.ctp_time);

        popwindow.setContentView(rootView);

        // Both positions are computed against todayTime, the same base from which the pager's
        // first page is built.
        selectMouthPosition = selectDateUtils.getMouthPosition(todayTime, defaultTime);
        selectDayPosition = selectDateUtils.getDayPosition(defaultTime);

        //这个默认值得记录下，如果默认值改变了，就更新最后的更新返回，否则直接返回默认
        defauleMouthPosition = selectMouthPosition;
        defauleDayPosition = selectDayPosition;

        todayMouthPosition = selectDateUtils.getMouthPosition(todayTime, todayTime);
        todayDayPosition = selectDateUtils.getDayPosition(todayTime);


        // Fields 4 and 5 of getIntTime are read as the hour and minute of defaultTime; the minute
        // picker counts 30-minute steps, so the minute is kept as its step.
        defauleHour = selectDateUtils.getIntTime(defaultTime, 4);
        defauleMinute = selectDateUtils.getIntTime(defaultTime, 5) / 30;

        //时间面板的子控件不获取焦点
        ctp_time.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // A local IntDateBean parsed from defaultTime supplies the year, month and day for the
        // date tab's first label.
        IntDateBean tempIntDateBean = selectDateUtils.setIntTimeBean(defaultTime);
        tv_date.setText(tempIntDateBean.tYear + "年" + tempIntDateBean.tMonth + "月" + tempIntDateBean.tDay + "日");
        // defaultTime needs at least one space; the token after the first space becomes the time
        // tab's label.
        tv_time.setText(defaultTime.split(" ")[1]);

        //点击关闭
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }

        });

        //选择时间初始化
        ctp_time.setIs24HourView(true);
        ctp_time.setTextColor(colorSelectBack);
        String[] data = new String[]{"00", "30"};
        // With two minute labels, the picker's minute value is a step index of 0 or 1, which the
        // listeners multiply by 30 for display.
        ctp_time.setMinuts(data);
        ctp_time.setCurrentHour(defauleHour);
        ctp_time.setCurrentMinute(defauleMinute);
        // Hour changes arrive through a listener of the minute-listener type. The hour comes from
        // the callback argument, while the minute is read again from the picker.
        ctp_time.setOnHourChangedListener(new CustomTimePicker.OnMinuteChangedListener() {
            @Override
            public void onMinuteChanged(NumberPicker view, int hourOfDay, int minute) {
                if (hourOfDay < 10) {
                    // For hour 9 and step 1 this gives "09:" + "" + 30 = "09:30". For step 0 a
                    // literal "0" goes before 0 * 30, giving "09:00".
                    tv_time.setText("0" + hourOfDay + ":" + (ctp_time.getCurrentMinute() != 0 ? "" : "0") + ctp_time.getCurrentMinute() * 30);
                } else {

                    tv_time.setText(hourOfDay + ":" + (ctp_time.getCurrentMinute() != 0 ? "" : "0") + ctp_time.getCurrentMinute() * 30);
                }
            }
        });

        ctp_time.setOnMinuteChangedListener(new CustomTimePicker.OnMinuteChangedListener() {
            @Override
            public void onMinuteChanged(NumberPicker view, int hourOfDay, int minute) {
                // Both hour and minute are read again from the picker instead of being taken from
                // the callback arguments.
                int currentHour = ctp_time.getCurrentHour();
                if (currentHour < 10) {
                    tv_time.setText("0" + currentHour + ":" + (ctp_time.getCurrentMinute() != 0 ? "" : "0") + ctp_time.getCurrentMinute() * 30);
                } else {
                    tv_time.setText(currentHour + ":" + (ctp_time.getCurrentMinute() != 0 ? "" : "0") + ctp_time.getCurrentMinute() * 30);
                }

            }
        });
    }


    private void initDate() {

        // startTime advances through getNextMouth after each month, so the next call continues
        // from where this one stopped.
        for (int i = 0; i < 6; i++) {
            ArrayList<Integer> integers = selectDateUtils.getDayList(startTime);

            fragmentDataList.add(integers);
            startTime = selectDateUtils.getNextMouth(startTime);
        }


    }

    public CustomPopwindow getPopwindow() {
        return popwindow;
    }

    public void show() {
        // The pop-up is built in initView, so show can be called at any time after construction;
        // it is anchored at the bottom of the root view given to the constructor.
        popwindow.showAtBottom(mRootView);
    }

    public void dismiss() {
        popwindow.dismiss();
    }


    public interface SelectDateListener {
        /**
         * Receives either defaultTime unchanged or the string built by getSelectTime.
         */
        void OnOk(String time);
    }

}
