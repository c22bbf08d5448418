/*
 * Confirmation screen shown after a screening launch succeeds. It shows a four-stage progress bar,
 * and its button posts POST_GOTO_MYFRAGMENT on the default EventBus, opens MainActivity and closes
 * itself.
 */
package com.calvovo.orange.film.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.baoyachi.stepview.bean.StepBean;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.UIUtils;
import com.calvovo.orange.film.test.HorizontalStepViewTest;
import com.calvovo.orange.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PointMovieSubmitSucessActivity extends BaseActivity {
    /**
     * Posted as a plain String event, so a subscriber must listen for String and compare it with
     * this value.
     */
    public static final String POST_GOTO_MYFRAGMENT = "post_goto_myfragment";
    private HorizontalStepViewTest stepView;
    private TextView gotoMyFragment;

    public static void newInstance(Activity activity) {
        Intent intent = new Intent(activity, PointMovieSubmitSucessActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_movie_submit_success);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("点映活动");
        titleBarViewHolder.addTitleBarBackBtn(this);
        titleBarViewHolder.titleBarBackBtn.setOnClickListener(view -> finish());
        stepView = findViewById(R.id.activity_point_movie_step_view);
        gotoMyFragment = findViewById(R.id.activity_point_movie_goto_personal);
        setUpView();
    }

    @Override
    protected void initData() {

    }

    private void setUpView() {
        setHorizontalStepView();
        gotoMyFragment.setOnClickListener(view -> {
            // The event is posted before MainActivity is started and this screen is finished, so a
            // subscriber that is already registered gets it first.
            EventBus.getDefault().post(POST_GOTO_MYFRAGMENT);
            MainActivity.newInstance(this);
            finish();
        });
    }

    /**
     * Shows four stages with states 1, 0, -1 and -1, and the marker set to position 3. The line
     * padding is 20% of the screen width; for example, 216 px on a 1080 px wide screen.
     */
    private void setHorizontalStepView() {
        List<StepBean> list = new ArrayList<>();
        StepBean stepBean0 = new StepBean("提交申请", 1);
        StepBean stepBean1 = new StepBean("等待审核", 0);
        StepBean stepBean2 = new StepBean("分享组团", -1);
        StepBean stepBean3 = new StepBean("成功放映", -1);
        list.add(stepBean0);
        list.add(stepBean1);
        list.add(stepBean2);
        list.add(stepBean3);
        stepView.setLinePadding((float) (UIUtils.getScreenWidth() * .2));
        stepView.setStepViewTexts(list)//总步骤
                .setTextSize(12)//set textSize
                .setmComplectingPosition(3)//步骤
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(this, R.color.colorPrimary))//StepsViewIndicator完成线的颜色
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(this, R.color.ffe0e0e0))//StepsViewIndicator未完成线的颜色
                .setStepViewComplectedTextColor(ContextCompat.getColor(this, R.color.colorPrimary))//StepsView text完成线的颜色
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(this, R.color.ffe0e0e0))//StepsView text
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(this, R.mipmap.icon_point))//设置StepsViewIndicator完成图标
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(this, R.mipmap.icon_grey_point))//设置StepsViewIndicator未完成图标
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(this, R.mipmap.icon_point));//设置StepsViewIndicator CurrentPosition图标
    }
}
