/*
 * Searches films locally in the lists that FilmHotspotFragment holds statically: hotFilms when
 * pageType is 0, comingFilms otherwise. A TextWatcher copies each non-empty edit into
 * editTextString. The keyboard search action clears mDatas and refills it with films whose name or
 * cast contains that text, matching case. The empty view's button instead asks BookingModel for
 * the whole hot or coming list; the reply comes back through onSuccess as a FilmBeanModel and
 * replaces the shown rows. Tapping a film opens FilmDetailActivity_V2 with the same pageType.
 */
package com.calvovo.orange.film.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.adapter.BaseAdapter;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.film.adapter.FilmHotspotAdapter;
import com.calvovo.orange.film.fragment.FilmHotspotFragment;
import com.calvovo.orange.film.model.BookingModel;
import com.calvovo.orange.film.model.FilmBeanBooking;
import com.calvovo.orange.film.model.FilmBeanModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 搜索影片界面
 */

public class SearchFilmActivity extends BaseActivity implements BaseCallBack<Object>, TextView.OnEditorActionListener, BaseAdapter.OnItemClickListener {
    /**
     * Any value other than 0 or 1 makes getSubList search comingFilms, while getData sends no
     * request at all.
     */
    private int pageType = 0;//获取点击来这个页面的页面类型，热映or待映
    private EditText searchEt;
    private TextView cancelBtn;
    private XRecyclerView recyclerView;
    private FilmHotspotAdapter mAdapter;
    private List<FilmBeanBooking> mDatas;
    /**
     * Set in getBundleValue to the hot-film item layout before initRecyclerView builds the adapter
     * with it.
     */
    private int layoutType = 0;
    private BookingModel bookingModel;
    private StringBuilder editTextString = new StringBuilder();

    /**
     * Starts for a result with request code 99; pageType goes in as an int extra.
     */
    public static void newInstance(Activity context, int pageType) {
        Intent intent = new Intent(context, SearchFilmActivity.class);
        intent.putExtra(Constants.EXTRA_PAGE_TYPE, pageType);
        context.startActivityForResult(intent, 99);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pageType and layoutType are set before super.onCreate, so base-class code in that call
        // already sees them.
        getBundleValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_film);
    }

    private void getBundleValue() {
        Intent intent = getIntent();
        if (intent != null) {
            pageType = intent.getIntExtra(Constants.EXTRA_PAGE_TYPE, 0);
        }
        layoutType = R.layout.item_film_for_hot_v2;
    }

    @Override
    protected void initView() {
        TitleBarViewHolder titleBarViewHolder = new TitleBarViewHolder(mContext, mRootView);
        titleBarViewHolder.setTitleText("搜索影片");
        titleBarViewHolder.addTitleBarBackBtn(this);
        // Asks for the soft keyboard to be shown as soon as the screen appears, so typing can
        // start at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void initData() {
        bookingModel = new BookingModel(mContext, this);
        searchEt = (EditText) findViewById(R.id.activity_search_film_search);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped, so clearing the field keeps the previous keyword for the
                // next search.
                if (s.length() > 0) {
                    // The builder is emptied before appending, so it holds only the latest text,
                    // not all edits joined together.
                    editTextString.delete(0, editTextString.length());
                    editTextString.append(s);
                }
            }
        });

        searchEt.setOnEditorActionListener(this);
        cancelBtn = (TextView) findViewById(R.id.activity_search_film_cancel);
        cancelBtn.setOnClickListener(v -> finish());
        recyclerView = (XRecyclerView) findViewById(R.id.activity_search_film_recyclerview);
        initRecyclerView();
    }

    /**
     * The matching uses String.contains, so it is case-sensitive. For example, "Star" matches
     * "Star Trek" but not "star trek". An empty string matches every film. Results are appended to
     * mDatas, which the caller clears beforehand.
     */
    private void getSubList(String stringText) {
        if (pageType == 0) {
            for (FilmBeanBooking subBean : FilmHotspotFragment.hotFilms) {
                if (subBean.getName().contains(stringText) || subBean.getCast().contains(stringText)) {
                    mDatas.add(subBean);
                }
            }
        } else {
            for (FilmBeanBooking subBean : FilmHotspotFragment.comingFilms) {
                if (subBean.getName().contains(stringText) || subBean.getCast().contains(stringText)) {
                    mDatas.add(subBean);
                }
            }
        }
        mAdapter.notifyData(mDatas);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Pull-to-refresh and load-more are off, so the rows change only through a search or the
        // retry button.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        mDatas = new ArrayList<>();
        mAdapter = new FilmHotspotAdapter(mContext, layoutType);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        // The adapter gets the same pageType that chooses between the hot and coming lists.
        mAdapter.setPageType(pageType);
        this.emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
        getEmptyView("", "", false);
        nodataBtn.setOnClickListener(v -> getData());
        recyclerView.setEmptyView(emptyView);
        setContentTv("搜索您想看的吧");
        setIsNetView(false);
        nodataImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_launcher));
    }

    private void getData() {
        // 0 requests films now showing and 1 requests upcoming films; any other value sends
        // nothing.
        if (pageType == 0) {
            bookingModel.getHotShowing();
        } else if (pageType == 1) {
            bookingModel.getComingMovie();
        }
    }

    @Override
    public void onSuccess(Object data) {
        if (data instanceof FilmBeanModel) {
            setViewData((FilmBeanModel) data);
        }
    }

    private void setViewData(FilmBeanModel model) {
        if (model != null) {
            // mDatas becomes the returned rows list itself, so a later search action clears and
            // refills that same list.
            mDatas = model.rows;
            if (mAdapter == null) {
                mAdapter = new FilmHotspotAdapter(mContext, layoutType);
            }
            mAdapter.notifyData(mDatas);
            if (mAdapter.getItemCount() <= 0) {
                setContentTv("很抱歉，没有相关内容");
                setIsNetView(false);
            }
        } else {
            if (mAdapter.getItemCount() <= 0) {
                setContentTv("很抱歉，没有相关内容");
                setIsNetView(false);
            }
        }
    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Clearing first keeps results from piling up across searches, because getSubList only
            // appends.
            if (mDatas.size() > 0) {
                mDatas.clear();
            }
            getSubList(editTextString.toString());
        }
        // Returning false leaves the editor action unconsumed, so the editor's default handling
        // still runs.
        return false;
    }

    @Override
    public void onItemClickListener(Object obj) {
        if (obj instanceof FilmBeanBooking) {
            // The pageType is passed on, so the detail screen receives the same hot or coming type
            // this search used.
            FilmDetailActivity_V2.newInstance(mContext, (FilmBeanBooking) obj, pageType);
        }
    }

}
