/*
 * Shows a bookable film's details from the FilmBeanBooking in the launching intent, with a review
 * list, review posting and deletion, and a ticket-buying entry. initView fills the views straight
 * from the bean, and initData creates bookingModel and loads the first 10 reviews. Results come
 * back to onSuccess, which acts on their type: a MovieCommentModel fills the list, while a
 * BaseBean (the delete reply) or a MovieCommentIdContentBean whose message is "操作成功" reloads it.
 * pageType decides whether the buy button works or is hidden. A touch outside the focused EditText
 * hides the keyboard and swaps the comment box back for the buy button.
 */
package com.calvovo.orange.film.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.conmon.SPUtil;
import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.film.adapter.FilmDetailViewHolder_V2;
import com.calvovo.orange.film.model.BookingModel;
import com.calvovo.orange.film.model.FilmBeanBooking;
import com.calvovo.orange.film.model.MovieCommentIdContentBean;
import com.calvovo.orange.film.model.MovieCommentModel;
import com.calvovo.orange.shop.domain.BaseBean;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FilmDetailActivity_V2 extends BaseActivity implements BaseCallBack<Object> {

    FilmDetailViewHolder_V2 mHolder;
    private ScrollView scrollView;
    FilmBeanBooking filmBean;
    private BookingModel bookingModel;
    /**
     * Read from the intent, 0 when absent. 0 wires the buy button and 1 hides it; any other value
     * does neither.
     */
    private int pageType = 0;

    public static void newInstance(Activity activity, FilmBeanBooking filmBean, int pageType) {
        Intent intent = new Intent(activity, FilmDetailActivity_V2.class);
        intent.putExtra(Constants.EXTRA_BEAN, filmBean);
        intent.putExtra(Constants.EXTRA_PAGE_TYPE, pageType);
        activity.startActivity(intent);
    }

    private void getIntentValue(){
        Intent intent = getIntent();
        if(intent != null){
            filmBean = (FilmBeanBooking) intent.getSerializableExtra(Constants.EXTRA_BEAN);
            pageType = intent.getIntExtra(Constants.EXTRA_PAGE_TYPE, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so filmBean and pageType are set when the base class's
        // creation steps run.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_detail_v2);
    }


    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext,mRootView);
        // Needs a non-null filmBean, because its getters are called here and throughout initView.
        titleBarViewHolder.setTitleText(filmBean.getName());
        titleBarViewHolder.addTitleBarBackBtn(this);

        //设置返回按钮
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2,-2);
        params.setMargins(10,0,0,0);
        titleBarViewHolder.titleBarBackBtn.setLayoutParams(params);
        getIntentValue();
        mHolder = new FilmDetailViewHolder_V2(mRootView, mContext);

        //set 影片图片，类型，评分等
        mHolder.filmName.setText(filmBean.getName());
        mHolder.filmName.setPadding(0,10,0,0);
        mHolder.filmType.setText(filmBean.getFilmTypes());
        // getFormattedDate produces text such as "M月D日 周X", and "上映" is appended to it.
        mHolder.filmPublishDate.setText(getFormattedDate(filmBean.getPublishDate()) + "上映");

        ImageLoader.load(mContext, mHolder.filmThumb, filmBean.getPic(), ImageLoader.defVideoConfig, null);
        //set 简介
        mHolder.filmAllDes.setText(filmBean.getIntro());

        //赋值评分
        if(!TextUtils.equals(filmBean.getGrade(),null)) {
            if (filmBean.getGrade().equals("") || filmBean.getGrade().equals("0.0") || filmBean.getGrade().equals("99")) {
                mHolder.filmScore.setText("暂无评");
                mHolder.filmScore.setTextSize(18);
            } else {
                mHolder.filmScore.setText(!TextUtils.equals(filmBean.getGrade(), null) ? filmBean.getGrade() : "");
                mHolder.filmScore.setTextSize(36);

            }
        } else {
            mHolder.filmScore.setText("暂无评");
            mHolder.filmScore.setTextSize(18);
        }

        //set 映迷数
        mHolder.personNum.setText(formatePersonNum(filmBean.getLike()));
        //set 演员查看popupWindows
        mHolder.setActorView(filmBean);

        //set 预告片
        mHolder.setTralier(filmBean);
        // Each tap opens the keyboard, shows the comment box in place of the buy button, focuses
        // the input, and installs the editor listener again, replacing the previous one.
        mHolder.writeCommentBtn.setOnClickListener(v->{
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            mHolder.buyTicketBtn.setVisibility(View.GONE);
            mHolder.commentBox.setVisibility(View.VISIBLE);
            //定义焦点
            mHolder.commentEdit.setFocusable(true);
            mHolder.commentEdit.setFocusableInTouchMode(true);
            mHolder.commentEdit.requestFocus();

            mHolder.commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    String txt = mHolder.commentEdit.getText().toString();

                    // Key events other than ACTION_UP are skipped, so a hardware Enter sends only
                    // once instead of on both down and up.
                    if(keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_UP){
                        return false;
                    }
                    // Sends on the IME send action, on a null event (an IME action with no key) or
                    // on Enter. Empty text gets a toast and the event is consumed; otherwise the
                    // review is sent, the holder's addComment runs, and the input is cleared.
                    if(actionId == EditorInfo.IME_ACTION_SEND ||
                            keyEvent == null ||
                            keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                        if(TextUtils.isEmpty(txt)){
                            ToastUtils.showToast("评论内容不能为空");
                            return true;
                        }
                        //发布评论，刷新当前列表
                        sentComment(filmBean.getFilmId(), mHolder.commentEdit.getText().toString());
                        mHolder.addComment();

                        // 评论输入框清空
                        mHolder.commentEdit.setText("");
                    }

                    return false;
                }
            });

        });

        //买票按钮
        if(pageType == 0){
            mHolder.buyTicketBtn.setOnClickListener(v -> {
                //判断是否设置过地址
                String city = SPUtil.getString(mContext, "orange_user_config", SPUtil.UserXml.USER_CITY_ID.key, "");
                if(city.isEmpty()){
                    ToastUtils.showToast(mContext, "请先选择地区");
                    startActivityForResult(new Intent(mContext, PickCityActivity.class), 56);
                } else {
                    BuyTicketActivity.newInstance(mContext, filmBean);
                }
            });
        } else if(pageType == 1){
            mHolder.buyTicketBtn.setVisibility(View.GONE);
            // pageType 1 hides the buy button and removes the scroll view's padding.
            scrollView = (ScrollView) findViewById(R.id.activity_film_detail_v2_scroll);
            scrollView.setPadding(0,0,0,0);
        }
    }

    /**
     *  发表电影评论
     * @param filmId 电影id
     * @param comment 电影评论内容
     */
     final void sentComment(int filmId, String comment){
        Map<String, Object> map = new HashMap<>();
        map.put("qmmFilmId", filmId);
        map.put("vcContent", comment);
        map.put("vcCommType", "趣满满影片");
        map.put("vcUserName", appUserInfoManager.getUserName());
        map.put("vcUserCode", appUserInfoManager.getUserId());
        bookingModel.publicMovieComment(map);
    }

    /**
     * Set when the activity object is created, so it is ready before sentComment reads it.
     */
    AppUserInfoManager appUserInfoManager = AppUserInfoManager.getInstance();

    @Override
    protected void initData() {
        bookingModel = new BookingModel(mContext, this);
        getData();
    }

    /**
     * 查询评论列表
     */
    final void getData(){
        // Always page 1 with 10 rows, so each reload replaces the list rather than adding to it.
        bookingModel.getMovieCommentList(1, 10, String.valueOf(filmBean.getFilmId()));
    }

    @Override
    public void onSuccess(Object o) {
        // The three checks are separate ifs, not an else chain, so each matching type is handled.
        if(o instanceof MovieCommentModel){
            mHolder.setData((MovieCommentModel)o);
        }

        //删除成功，刷新当前列表
        if(o instanceof BaseBean){
            getData();
        }

        //评论成功，刷新当前列表
        if(o instanceof MovieCommentIdContentBean){
            // Only the exact message "操作成功" counts as success; any other reply gives no toast and
            // no reload.
            if(((MovieCommentIdContentBean)o).getMsg().equals("操作成功")){
                ToastUtils.showToast("评论成功");
                //收起键盘
                hideSoftInput(mHolder.commentEdit.getWindowToken());

                getData();
            }
        }
    }

    @Override
    public void onError(String s) {
        // A null or empty message falls back to a generic failure text.
        ToastUtils.showToast(TextUtils.isEmpty(s) ? "操作失败，请稍后重试" : s);
    }

    @CallSuper
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checks only on ACTION_DOWN. The event always goes on to super, so views still receive
        // the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideKeyBord(v, event)) {
                IBinder token = v.getWindowToken();
                hideSoftInput(token);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 判断是否需要隐藏键盘
     */
    protected boolean isShouldHideKeyBord(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            //将位置保存如数组
            v.getLocationInWindow(l);
            //获得当前视图的左，上，右，下的坐标
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            //判断点击点坐标是否在EditText区域内，是的话就返回false，否则返回true
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }

        return false;
    }

    /**
     * 点击EditText之外时隐藏键盘
     * @param token
     */
    private void hideSoftInput(IBinder token) {
        // A null token does nothing. Otherwise the keyboard is hidden and the buy button takes the
        // comment box's place.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            mHolder.buyTicketBtn.setVisibility(View.VISIBLE);
            mHolder.commentBox.setVisibility(View.GONE);
        }
    }

    /**
     * 删除当前评论
     * @param id
     */
    public void deleteComment(String id){
        // The success toast runs at once; the list is reloaded once the delete reply is back
        // (onSuccess), so that it no longer holds the review.
        bookingModel.deleteMovieComment(id);
        ToastUtils.showToast("删除成功！");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for request 56 with result code 57. It stores the picked city name and id,
        // then opens ticket buying. Any other result is ignored.
        if(requestCode == 56 && resultCode == 57){
            String cityStr = data.getStringExtra("cityName");
            String cityId = data.getStringExtra("cityId");
            SPUtil.setString(mContext, "orange_user_config", SPUtil.UserXml.USER_CITY.key, cityStr);

            SPUtil.setString(mContext, "orange_user_config", SPUtil.UserXml.USER_CITY_ID.key, cityId);

            BuyTicketActivity.newInstance(mContext, filmBean);
        }
    }

    /**
     * Parses the date as "yyyy-MM-dd HH:mm:ss". If parsing fails, d keeps the current time, so
     * today's date is shown. Calendar.MONTH counts from 0, which is why 1 is added.
     */
    private String getFormattedDate(String dateStr){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date d = new Date();
        StringBuilder sb = new StringBuilder();
        try {
            d = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        sb.delete(0, sb.length());
        sb.append(c.get(Calendar.MONTH)+1).append("月")
                .append(c.get(Calendar.DAY_OF_MONTH)).append("日 ");
        int week = c.get(Calendar.DAY_OF_WEEK);
        switch (week) {
            case Calendar.SUNDAY:
                sb.append("周日");
                break;
            case Calendar.MONDAY:
                sb.append("周一");
                break;
            case Calendar.TUESDAY:
                sb.append("周二");
                break;
            case Calendar.WEDNESDAY:
                sb.append("周三");
                break;
            case Calendar.THURSDAY:
                sb.append("周四");
                break;
            case Calendar.FRIDAY:
                sb.append("周五");
                break;
            case Calendar.SATURDAY:
                sb.append("周六");
                break;
            default:
                sb.append("");
                break;
        }
        return sb.toString();
    }

    /**
     * Counts above 10000 are shown in units of ten thousand with two decimals and "w": 12345 gives
     * "1.23w". Exactly 10000 stays "10000".
     */
    private String formatePersonNum(int num){
        if(num > 10000){
            return String.format("%.2fw", num*1.0f/10000);
        }
        return String.valueOf(num);
    }
}
