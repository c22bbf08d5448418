/*
 * Fragment that shows the first page of moments whose forwarded id matches the pkId it was created
 * with. newInstance stores the pkId in the arguments, and onCreateView reads it back before
 * inflating. initView creates the model and the list, and initData sends one request for page 1
 * with 10 rows. The model replies through onSuccess, which swaps the rows into the adapter.
 * Tapping a row opens that moment's detail screen.
 */
package com.calvovo.orange.ui.organizeorange.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.FullyLinearLayoutManager;
import com.belnera.component.base.fragment.BaseFragment;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.friendcircle.activity.OrangeCircleDetailActivity;
import com.calvovo.orange.friendcircle.bean.OrangeCircleBeans;
import com.calvovo.orange.friendcircle.model.OrangeCircleModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.organizeorange.adapter.OrganizeOrangeCommentAdapter;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizeOrangeCommentFragment extends BaseFragment implements BaseCallBack, OnItemClickListener<OrangeCircleBeans.Rows> {

    private RecyclerView mXRecyclerView;
    private OrangeCircleModel model;
    private OrganizeOrangeCommentAdapter mAdapter;
    private String pkId;

    /**
     * Android recreates fragments through this no-argument constructor and restores the arguments
     * Bundle, so the id travels in the arguments rather than as a constructor parameter.
     */
    public OrganizeOrangeCommentFragment() {
        //空的构造器
    }

    public static OrganizeOrangeCommentFragment newInstance(String pkId) {
        OrganizeOrangeCommentFragment orangeCommentFragment = new OrganizeOrangeCommentFragment();
        Bundle args = new Bundle();
        args.putString(Constants.EXTRA_ID, pkId);
        orangeCommentFragment.setArguments(args);
        return orangeCommentFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read here, before any request is sent. Without arguments, pkId stays null
        // and the request sends null.
        getArgumentsValues();
        // Inflating with a null parent means the root's layout attributes from the XML are not
        // resolved against the container.
        return inflater.inflate(R.layout.fragment_organize_orange_comment, null);
    }

    private void getArgumentsValues() {
        Bundle arguments = getArguments();
        if(arguments != null) {
            pkId = arguments.getString(Constants.EXTRA_ID);
        }
    }

    @Override
    public void initView() {
        model = new OrangeCircleModel(mContext, this);
        mXRecyclerView = (RecyclerView) findViewById(R.id.fragment_organize_orange_comment_recyclerview);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // With nested scrolling off, scroll gestures are left to an enclosing scroll container,
        // and setFocusable(false) keeps the list from taking focus.
        mXRecyclerView.setNestedScrollingEnabled(false);
        mXRecyclerView.setHasFixedSize(true);
        mXRecyclerView.setFocusable(false);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new OrganizeOrangeCommentAdapter(mContext);
        mXRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        getData();
    }

    private void getData() {
        Map<String, Object> params = new HashMap<>();
        // Only page 1 with 10 rows is ever requested; moForwardPkId selects the moments tied to
        // this fragment's pkId.
        params.put("page", 1);
        params.put("rows", 10);
        params.put("moForwardPkId", pkId);
        model.getMomentList(params);
    }

    @Override
    public void onSuccess(Object data) {
        if(data instanceof OrangeCircleBeans) {
            setData((OrangeCircleBeans)data);
        }
    }

    private void setData(OrangeCircleBeans beans) {
        if(beans != null) {
            List<OrangeCircleBeans.Rows> rows = beans.getRows();
            // The adapter is normally created in initRecyclerView; this branch creates and
            // attaches one if it is missing.
            if(mAdapter == null) {
                mAdapter = new OrganizeOrangeCommentAdapter(mContext);
                mXRecyclerView.setAdapter(mAdapter);
            }
            // Passes the reply's rows as returned, without a null check, and redraws the whole
            // list.
            mAdapter.setmDatas(rows);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onItemClick(View view, OrangeCircleBeans.Rows rows) {
        // A null row is ignored; otherwise the moment's pkId opens its detail screen.
        if(rows == null) return;
        OrangeCircleDetailActivity.newInstance(mContext, rows.getPkId());
    }
}
