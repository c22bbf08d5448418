/*
 * Searches films by name and returns the tapped film to the screen that opened it. `initData`
 * creates the model, wires the search box, cancel button and list, then loads the first page
 * unfiltered. Pressing the keyboard's search action reloads the list with the typed name as a
 * filter. `onSuccess` replaces the shown rows, and tapping a row sends that `FilmBean` back under
 * `RESULT_CODE` and closes the screen.
 */
package com.calvovo.orange.friendcircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.adapter.BaseAdapter;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.friendcircle.adapter.SearchFilmAdapter;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;
import com.calvovo.orange.ui.organizeorange.model.FilmBeans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFilmActivity extends BaseActivity implements BaseCallBack<Object>, TextView.OnEditorActionListener,
        BaseAdapter.OnItemClickListener {

    /**
     * A custom result code, not `RESULT_OK`. Callers must check for 9251 to receive the film.
     */
    public static final int RESULT_CODE = 9251;

    private SearchFilmAdapter mAdapter;
    private List<FilmBean> mDatas;

    public static void newInstance(Activity activity) {
        Intent intent = new Intent(activity, SearchFilmActivity.class);
        // Opened for a result with request code 0x63. The chosen film comes back in the
        // `EXTRA_BEAN` extra.
        activity.startActivityForResult(intent, 0x63);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_film);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleHolder = new TitleBarViewHolder(mContext, mRootView);
        titleHolder.setTitleText("搜索");
        titleHolder.addTitleBarBackBtn(this);
    }

    private OrangeCircleModel model;
    private EditText searchEt;
    private TextView cancleBtn;
    private RecyclerView recyclerView;

    @Override
    protected void initData() {
        model = new OrangeCircleModel(this, this);
        searchEt = (EditText) findViewById(R.id.activity_search_film_search);
        searchEt.setOnEditorActionListener(this);
        cancleBtn = (TextView) findViewById(R.id.activity_search_film_cancel);
        // Cancel closes without setting a result, so the caller receives no film.
        cancleBtn.setOnClickListener(v -> finish());
        recyclerView = (RecyclerView) findViewById(R.id.activity_search_film_recyclerview);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDatas = new ArrayList<>();
        mAdapter = new SearchFilmAdapter(mContext, R.layout.item_search_film);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(layoutManager);
        // Loads the list once on open, before the user has typed, so it starts unfiltered.
        getData();
    }

    private void getData() {
        Map<String, Object> map = new HashMap<>();
        // Always asks for page 1 with 15 rows; no later pages are requested.
        map.put("page", 1);
        map.put("rows", 15);
        // Empty text sends no `filmName` key, so the server is not asked to filter.
        if (!TextUtils.isEmpty(searchEt.getText().toString())) {
            map.put("filmName", searchEt.getText().toString());
        }
        model.getFilmList(map);
    }

    @Override
    public void onSuccess(Object obj) {
        // Ignores any result that is not a `FilmBeans`.
        if (obj instanceof FilmBeans) {
            FilmBeans mImagData = (FilmBeans) obj;
            setViewData(mImagData);
        }
    }

    private void setViewData(FilmBeans mImagData) {
        if (mImagData != null) {
            mDatas = mImagData.getRows();
            if (mAdapter == null) {
                mAdapter = new SearchFilmAdapter(mContext, R.layout.item_search_film);
            }
            // Replaces the adapter's contents with the new rows instead of appending them.
            mAdapter.notifyData(mDatas);
        }
    }

    @Override
    public void onError(String errorMsg) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            getData();
        }
        // Returning false leaves the editor's own handling of the action in place.
        return false;
    }

    @Override
    public void onItemClickListener(Object bean) {
        if (bean instanceof FilmBean) {
            FilmBean filmBean = (FilmBean) bean;
            Intent intent = new Intent();
            intent.putExtra(Constants.EXTRA_BEAN, filmBean);
            // Sets the custom `RESULT_CODE` with the tapped film before finishing.
            setResult(RESULT_CODE, intent);
            finish();
        }
    }
}
