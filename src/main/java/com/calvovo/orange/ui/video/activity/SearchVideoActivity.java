/*
 * Turns the video list screen into a search screen by hiding the title bar and showing a search
 * box and a panel of recent and hot keywords. For page type 0 it fetches hot keywords and then
 * builds the panel. Searching records the keyword in a history kept as JSON in shared preferences,
 * then loads matching videos. The screen is started for a result, and with page type 530 a tapped
 * video is returned to the caller instead of being opened.
 */
package com.calvovo.orange.ui.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belnera.component.BaseApplication;
import com.belnera.component.conmon.SPUtil;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.widget.textview.FlowLayout;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.VideoBean;
import com.belnera.component.apputils.HideSoftKeyBoard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchVideoActivity extends VideoListActivity {
    private View searchPopBox;
    /**
     * Callers use this code to match the result in their onActivityResult.
     */
    public static final int REQUEST_CODE = 4353;
    /**
     * Defaults to 0, the only type that loads hot keywords and the recent/hot panel.
     */
    private int pageType = 0;

    public static void activityLauncher(AppCompatActivity mActivity, int pageType) {
        Intent intent = new Intent(mActivity, SearchVideoActivity.class);
        intent.putExtra(Constants.EXTRA_PAGE_TYPE, pageType);
        mActivity.startActivityForResult(intent, REQUEST_CODE);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            pageType = intent.getIntExtra(Constants.EXTRA_PAGE_TYPE, 0);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Read after super.initView but before initData, which branches on pageType.
        getIntentValue();
        viewHolder.rl_activity_titlebar.setVisibility(View.GONE);
        searchPopBox = findViewById(R.id.layout_search_pop_box);
        searchPopBox.setVisibility(View.VISIBLE);
        viewHolder.ll_search.setVisibility(View.VISIBLE);
        viewHolder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The listener ignores its argument and searches the trimmed text of the box.
        viewHolder.tv_search.setSearchListener(keyword -> {
            search(viewHolder.tv_search.getText().toString().trim());
        });

        // The keyboard opens on entry; search sets it hidden again.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void initData() {
        // For any other page type the panel is never filled, since showSearchHintPop runs only
        // after the hot-keyword response.
        if (pageType == 0) {
            getRecommendData();
        }
    }

    private void getRecommendData() {
        BaseApplication.getHttpManager().executNetworkRequests(
                new OrangeVideoImpl(this).getRecommend("keyword", new HttpOnNextListener<String>() {
                    @Override
                    public void onNext(String s, String resulte) {
                        Log.e("orange---hotremommen--", s);
                        try {
                            // Expects a result object whose data value is read as text and parsed
                            // again as a JSON array of keyword strings.
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject imagesBean = jsonObject.optJSONObject("result");

                            if (imagesBean != null) {
                                String optString = imagesBean.optString("data");

                                JSONArray jsonArray = new JSONArray(optString);

                                // An empty array keeps the previous hot list.
                                if (jsonArray.length() > 0) {
                                    if (hotStrings != null) {
                                        hotStrings.clear();
                                    }

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        hotStrings.add(jsonArray.optString(i));
                                    }
                                }
                            }
                            // The panel is built even when there is no result object; a parse
                            // error skips it.
                            showSearchHintPop();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String code, Throwable e, String msg) {
                        Log.e("orange---hotreerror--", String.valueOf(e.getMessage()));
                    }
                })
        );
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        HideSoftKeyBoard.hideSoftKeyboard(this);
    }

    private FlowLayout hotFlowLayout;

    private List<String> hotStrings = new ArrayList<>();

    /**
     * Each call appends the stored history to historyLabs again; repeats are dropped only for
     * display by removeDuplicate.
     */
    private void showSearchHintPop() {

        ImageView deleteBtn = (ImageView) findViewById(R.id.layout_search_delete_btn);
        FlowLayout recentlyflowLayout = (FlowLayout) findViewById(R.id.layout_search_recently);


        // Clears the displayed, in-memory and stored history.
        deleteBtn.setOnClickListener(view -> {
            recentlyflowLayout.removeAllViews();
            historyLabs.clear();
            SPUtil.remove(this, "orange_user_config", SPUtil.UserXml.SEARCH_HISTORY.key);
        });


        // The stored list is a reversed copy of historyLabs; searches for a then b store
        // ["b","a"].
        String history = SPUtil.getString(this, "orange_user_config", SPUtil.UserXml.SEARCH_HISTORY.key, "");

        if (!TextUtils.isEmpty(history)) {
            try {
                JSONArray jsonArray = new JSONArray(history);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        historyLabs.add(jsonArray.optString(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Keeps the first occurrence in order, so [b, a, b] shows as [b, a].
        recentlyflowLayout.addViews(removeDuplicate(historyLabs), keyword -> search(keyword));
        TextView hotHintView = (TextView) findViewById(R.id.layout_search_hot_hint);
        hotFlowLayout = (FlowLayout) findViewById(R.id.layout_search_hot);
        hotFlowLayout.addViews(hotStrings, keyword -> search(keyword));
    }

    private List<String> historyLabs = new ArrayList<>();

    /**
     * HashSet.add returns false for a repeat, so only first occurrences are copied; a null entry
     * is kept once.
     */
    public static List<String> removeDuplicate(List<String> list) {
        List<String> listTemp = new ArrayList<>();

        Set<String> set = new HashSet<>();

        for (String string : list) {
            boolean add = set.add(string);
            if (add) {
                listTemp.add(string);
            }
        }

        return listTemp;
    }


    private void search(String keyword) {
        // The keyword is recorded even when empty, but an empty keyword sends no request.
        historyLabs.add(keyword);

        searchPopBox.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(keyword))
        {
            // Searches by keyword with no user code, at the current page.
            BaseApplication.getHttpManager().executNetworkRequests(
                    new OrangeVideoImpl(mContext).getVideolist(null, page, keyword, null, getHttpOnNextListener())
            );
        }

        // A reversed copy is saved so that the in-memory list keeps its order.
        List<String> historyTemp = new ArrayList<>();
        historyTemp.addAll(historyLabs);
        Collections.reverse(historyTemp);

        String jsonString = JSON.toJSONString(historyTemp);
        SPUtil.setString(this, "orange_user_config", SPUtil.UserXml.SEARCH_HISTORY.key, jsonString);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    @Override
    public void onItemClick(View view, VideoBean.RowsBean videolistBean) {
        // With page type 530 the tapped video goes back to the caller with RESULT_OK; other types
        // open it as the base list does.
        if (pageType == 530)
        {
            Intent mIntent = new Intent();
            mIntent.putExtra(Constants.EXTRA_BEAN, videolistBean);
            setResult(Activity.RESULT_OK, mIntent);
            finish();
        } else {
            super.onItemClick(view, videolistBean);
        }
    }



}
