/*
 * Collects what is needed to launch a screening of one film (audience size, a city, one or two
 * cinemas and a date) and submits it through OrganizeOrangeModel. The film id comes in as an
 * intent extra. The city comes from a province/city picker that is built only after getAllCity's
 * ProvinceAndCityBeans reaches onSuccess. Each cinema comes back from SelectCinemaActivity through
 * onActivityResult. These steps share fields: the cinema pickers need selectedCityId, and
 * submitInfo reads firstBean, secondBean and city. Both models report to onSuccess and onError,
 * and onSuccess tells a city list from a submit result by its type.
 */
package com.calvovo.orange.film.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.baoyachi.stepview.bean.StepBean;
import com.bigkoo.pickerview.TimePickerView;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.widget.CustomButtons;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.comm.UIUtils;
import com.calvovo.orange.film.model.BookingModel;
import com.calvovo.orange.film.model.CinemaBean;
import com.calvovo.orange.film.model.ProvinceAndCityBeans;
import com.calvovo.orange.film.test.HorizontalStepViewTest;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.organizeorange.model.OrganizeOrangeModel;
import com.calvovo.orange.ui.view.CityPicker;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PointMovieJoinActivity extends BaseActivity implements BaseCallBack<Object> {
    /**
     * Request code for picking the second cinema; onActivityResult matches it to fill secondBean.
     */
    public static final int REQUEST_CODE_SECOND = 0x104;
    /**
     * Province names for the picker. It and cityList are cleared and refilled each time city data
     * arrives, so they never hold stale or repeated entries.
     */
    private List<String> pronviceList = new ArrayList<>();
    private List<String> cityList = new ArrayList<>();
    private String province;
    private String city;
    /**
     * Set to the chosen date with a zero time part; submitInfo takes the date from the selectDate
     * label instead.
     */
    String birthday;
    private String filmePkId;
    private EditText perNumEt;
    private TextView selectCity;
    private TextView firstYinYuan;
    private TextView secondYinYuan;
    private TextView selectDate;
    private CinemaBean firstBean;
    private CinemaBean secondBean;
    private Switch isJiaoLiuBtn;
    private HorizontalStepViewTest horizontalStepView;

    private OrganizeOrangeModel organizeOrangeModel;
    private String selectedCity;
    /**
     * Stays null until a city is chosen in either picker path; it is passed unchanged to
     * SelectCinemaActivity.
     */
    private String selectedCityId;
    /**
     * Picker positions of the last chosen province and city, starting at 0. setUpSelectCity uses
     * them as defaults so a reopened picker shows the previous choice.
     */
    private int selectProvince = 0;
    private int selectCityPos = 0;
    private BookingModel bookingModel;
    public static final int REQUEST_CODE_FIRST = 0x123;

    /**
     * The film id travels as Constants.EXTRA_FILM_ID, which getIntentValue reads back.
     */
    public static void newInstance(Activity activity, String filmId) {
        Intent intent = new Intent(activity, PointMovieJoinActivity.class);
        intent.putExtra(Constants.EXTRA_FILM_ID, filmId);
        activity.startActivity(intent);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (null != intent) {
            filmePkId = intent.getStringExtra(Constants.EXTRA_FILM_ID);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_movie_join);
    }

    @Override
    protected void initView() {
        // Runs first so filmePkId is set before the submit button can be pressed.
        getIntentValue();
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("发起点映");
        titleBarViewHolder.addTitleBarBackBtn(this);
        titleBarViewHolder.titleBarBackBtn.setOnClickListener(view -> finish());
        CustomTextView custom = CustomButtons.getTitleBarTvBtn(mContext, "提交");
        custom.setTextColor(getResources().getColor(R.color.gray_333333));
        titleBarViewHolder.addBtnToTitleBar(custom, false);
        custom.setOnClickListener((view -> submitInfo()));
        perNumEt = findViewById(R.id.activity_point_movie_join_pernum);
        selectCity = findViewById(R.id.activity_point_movie_select_city);
        selectCity.setOnClickListener(view -> selectCity());
        firstYinYuan = findViewById(R.id.activity_point_movie_first_yingyuan);
        firstYinYuan.setOnClickListener(view -> selectFirstYingYuan());
        secondYinYuan = findViewById(R.id.activity_point_movie_second_yingyuan);
        secondYinYuan.setOnClickListener(view -> selectSecondYingYuan());
        selectDate = findViewById(R.id.activity_point_movie_select_date);
        selectDate.setOnClickListener(view -> selectDate());
        isJiaoLiuBtn = findViewById(R.id.activity_point_movie_is_jiaoliu);
        // Both models take this activity as their callback, so city data, submit results and
        // errors all arrive in onSuccess and onError.
        organizeOrangeModel = new OrganizeOrangeModel(this, this);
        bookingModel = new BookingModel(mContext, this);
        horizontalStepView = findViewById(R.id.dianying_horizontalsteps);
        setHorizontalStepView();
    }

    @Override
    protected void initData() {

    }

    private void submitInfo() {
        if (null == organizeOrangeModel) {
            organizeOrangeModel = new OrganizeOrangeModel(this, this);
        }

        String perNum = perNumEt.getText().toString();
        // The count must be a positive integer; for example, "0" or an empty field shows the toast
        // and stops the submit.
        if (TextUtils.isEmpty(perNum) || Integer.parseInt(perNum) <= 0) {
            ToastUtils.showToast(this, "请选择观影人数");
            return;
        }

        // This fallback runs before the firstBean check, so a single chosen cinema is sent as both
        // first and second. If no cinema was chosen, both stay null and the next check stops the
        // submit.
        if (secondBean == null) {
            secondBean = firstBean;
        }

        if (firstBean == null) {
            ToastUtils.showToast(this, "请选择影院");
            return;
        }

        if (TextUtils.isEmpty(selectDate.getText().toString())) {
            ToastUtils.showToast(this, "请选择时间");
            return;
        }
        // The "yyyy-MM-dd" label text is turned into a DateUtils timestamp and sent as a string.
        // The exchange flag is "1" when the switch is on and "-1" when it is off.
        organizeOrangeModel.setSessionLaunch(filmePkId, perNumEt.getText().toString(), city, firstBean, secondBean,
                String.valueOf(DateUtils.getStringToDate(selectDate.getText().toString(), "yyyy-MM-dd")),
                isJiaoLiuBtn.isChecked() ? "1" : "-1");
    }

    private void selectDate() {
        hideKeyboard();
        // The picker allows the current year up to two years ahead; for example, 2024 through 2026
        // when opened in 2024.
        Calendar calendar = Calendar.getInstance();
        TimePickerView pvCustomTime = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
        pvCustomTime.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 2);
        pvCustomTime.setCyclic(false);
        try {
            // Today is formatted and then parsed back, which drops the time of day, so the picker
            // opens on today's date. On ParseException it only logs and opens at its own default.
            pvCustomTime.setTime(DateUtils.getDateFormat().parse(DateUtils.formatByMilliseconds2Str(System.currentTimeMillis(), "yyyy-MM-dd")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        pvCustomTime.setOnTimeSelectListener(date -> {
            birthday = DateUtils.formatByMilliseconds2Str(date.getTime(), "yyyy-MM-dd HH:mm:ss");
            selectDate.setText(DateUtils.formatByMilliseconds2Str(date.getTime(), "yyyy-MM-dd"));
        });
        pvCustomTime.show();
    }

    private void selectSecondYingYuan() {
        // A label still reading "请选择" means no city has been chosen, so selectedCityId would be
        // empty; the cinema picker is blocked until one is.
        if (TextUtils.equals("请选择", selectCity.getText().toString())) {
            ToastUtils.showToast(this, "请选择地址");
            return;
        }
        SelectCinemaActivity.newInstance(this, REQUEST_CODE_SECOND, selectedCityId);
    }

    private void selectFirstYingYuan() {
        if (TextUtils.equals("请选择", selectCity.getText().toString())) {
            ToastUtils.showToast(this, "请选择地址");
            return;
        }
        SelectCinemaActivity.newInstance(this, REQUEST_CODE_FIRST, selectedCityId);
    }


    /**
     * This asks the model for all provinces and cities. Its result reaches onSuccess as
     * ProvinceAndCityBeans.
     */
    private void initSelectCity() {
        organizeOrangeModel.getAllCity();
    }

    private void selectCity() {
        // the province/city picker opens once the city list is back (onSuccess)
        initSelectCity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as when a picker closes without returning data, changes nothing.
        if (data == null) {
            return;
        }
        // -1 is Activity.RESULT_OK.
        if (resultCode == -1) {
            switch (requestCode) {
                case REQUEST_CODE_SECOND: {
                    // A missing extra sets the bean to null but leaves the old cinema name on the
                    // label.
                    secondBean = (CinemaBean) data.getSerializableExtra(Constants.EXTRA_BEAN);
                    if (null != secondBean) {
                        secondYinYuan.setText(secondBean.getCinemaName());
                    }
                    break;
                }
                case REQUEST_CODE_FIRST: {
                    firstBean = (CinemaBean) data.getSerializableExtra(Constants.EXTRA_BEAN);
                    if (null != firstBean) {
                        firstYinYuan.setText(firstBean.getCinemaName());
                    }
                    break;
                }
            }
        }
        // city picker returns result code 57 when a city was selected
        if (requestCode == 58 && resultCode == 57) {
            selectedCity = data.getStringExtra("cityName");
            selectedCityId = data.getStringExtra("cityId");
            selectCity.setText(selectedCity);
            city = selectedCity;
        }
    }

    @Override
    public void onSuccess(Object result) {
        // A city list opens the picker and returns, so it is never treated as a submit result.
        if (result instanceof ProvinceAndCityBeans) {
            setUpSelectCity((ProvinceAndCityBeans) result);
            return;
        }
        // Only a successful ResponseResult counts as a finished submission; failures and any
        // other results are ignored here.
        if (!(result instanceof ProvinceAndCityBeans) && result instanceof BaseApi.ResponseResult
                && ((BaseApi.ResponseResult) result).success) {
            PointMovieSubmitSucessActivity.newInstance(this);
            finish();
        }
    }

    /**
     * Rebuilds both picker columns from the fetched rows. The city column starts with the cities
     * of the first province, while setAllData hands over every row.
     */
    private void setUpSelectCity(ProvinceAndCityBeans provinceAndCityBeans) {
        pronviceList.clear();
        cityList.clear();
        for (ProvinceAndCityBeans.RowsBean rowsBean : provinceAndCityBeans.getRows()) {
            pronviceList.add(rowsBean.provinceName);
        }
        for (ProvinceAndCityBeans.RowsBean.CitysBean citysBean : provinceAndCityBeans.getRows().get(0).cites) {
            cityList.add(citysBean.cityName);
        }
        CityPicker cityPicker = new CityPicker.Builder(this).setAllData(provinceAndCityBeans.getRows()).setData(pronviceList, cityList).setOnDataSelectedListener(new CityPicker.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String provinceName, int provinceId, String cityName, int cityId) {
                province = provinceName;
                city = cityName;
                selectProvince = provinceId;
                selectCityPos = cityId;
                // the cinema pickers look cinemas up by the city's id
                selectedCityId = provinceAndCityBeans.getRows().get(provinceId).cites.get(cityId).cityId;
                selectCity.setText(provinceName + "-" + cityName);
            }

            @Override
            public void onCancel() {

            }
        }).create();
        // Reopens at the positions from the previous selection, or 0,0 the first time.
        cityPicker.setDefSelect(selectProvince, selectCityPos);
        cityPicker.show();
    }

    @Override
    public void onError(String msg) {
        // Every error shows the same launch-failure toast, including a failed city-list request.
        ToastUtils.showToast("发起点映失败");
    }

    /**
     * Sets up a three-entry step bar with a blank middle label, marked at position 1. The line
     * padding is 30% of the screen width; for example, 324 px on a 1080 px wide screen.
     */
    private void setHorizontalStepView() {
        List<StepBean> list = new ArrayList<>();
        StepBean stepBean0 = new StepBean("选人数/影院/时间", 1);
        StepBean stepBean1 = new StepBean("", 0);
        StepBean stepBean2 = new StepBean("确认信息", -1);
        list.add(stepBean0);
        list.add(stepBean1);
        list.add(stepBean2);
        horizontalStepView.setLinePadding((float) (UIUtils.getScreenWidth() * .3));
        horizontalStepView.setStepViewTexts(list)//总步骤
                .setTextSize(13)//set textSize
                .setmComplectingPosition(1)//步骤
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(this, R.color.colorPrimary))//StepsViewIndicator完成线的颜色
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(this,
                        R.color.action_text_color_normal))//StepsViewIndicator未完成线的颜色
                .setStepViewComplectedTextColor(ContextCompat.getColor(this, R.color.colorPrimary))//StepsView text完成线的颜色
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(this, R.color.action_text_color_normal))//StepsView text
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(this, R.mipmap.icon_point_com))//设置StepsViewIndicator完成图标
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(this, R.mipmap.icon_point_un))//设置StepsViewIndicator未完成图标
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(this, R.mipmap.icon_transparent));
    }
}
