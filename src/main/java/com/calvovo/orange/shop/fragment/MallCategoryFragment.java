/*
 * Shows goods categories in an activity of its own: a vertical category list beside a pager that
 * holds one child fragment per category. It is started through newInstance with a category id.
 * Once the list is set up, it fetches the full type tree and keeps only the children of the parent
 * named "orange_type". It sorts those children and builds both the list and the pager from the
 * same sorted list, so list row i and page i refer to the same category. Tapping a row moves the
 * pager to that index.
 */
package com.calvovo.orange.shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.adapter.BaseAdapter;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.shop.adapter.MallCategoryAdapter;
import com.calvovo.orange.shop.domain.goods.GoodsCategoryBean;
import com.calvovo.orange.shop.domain.goods.GoodsCategoryModel;
import com.calvovo.orange.shop.user.model.GoodsApiImpl;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;
import com.calvovo.orange.ui.view.CustomViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MallCategoryFragment extends BaseActivity implements BaseAdapter.OnItemClickListener {

    /**
     * 分类菜单
     */
    private RecyclerView              categoryList;
    /**
     * 用于展示商品分类二级菜单页面
     */
    private CustomViewPager           customViewPager;
    /**
     * Category id from the launching intent. "0" selects the first category, and any other value
     * is matched against cat_id. It is null if the extra is absent, and then normally nothing is
     * preselected.
     */
    private String                    catId;
    private MallCategoryAdapter       mAdapter;
    private List<GoodsCategoryBean>   mDatas     = new ArrayList<>();
    /**
     * Index of the preselected category. It stays 0 when no category matches, so the first page is
     * still shown.
     */
    private int                       selectPos  = 0;

    public static void newInstance(Activity activity, String catId) {
        Intent intent = new Intent(activity, MallCategoryFragment.class);
        intent.putExtra(Constants.EXTRA_ID, catId);
        activity.startActivity(intent);
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            catId = intent.getStringExtra(Constants.EXTRA_ID);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so catId is already set for anything the base class runs
        // during creation.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mall_category_main);
    }

    @Override
    public void initView() {
        initTitile();
        categoryList = findViewById(R.id.fragment_mall_category_recyclerview);
        customViewPager = findViewById(R.id.fragment_mall_category_viewpager);
        initRecyclerview();
    }

    private void initTitile() {
        TitleBarViewHolder holder = new TitleBarViewHolder(mContext, mRootView);
        holder.setTitleText("商品分类");
        holder.addTitleBarBackBtn(mContext);
    }

    private void initRecyclerview() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        categoryList.setLayoutManager(manager);
        mAdapter = new MallCategoryAdapter(mContext, R.layout.item_mall_category);
        mAdapter.setOnItemClickListener(this);
        categoryList.setAdapter(mAdapter);
        // The request starts only after mAdapter exists, because the callback hands its data to
        // mAdapter.
        getParentCategroy();
    }

    private void getParentCategroy() {
        GoodsApiImpl.getInstance().getGoodsTypeList(mContext, new HttpOnNextListener<BaseApi.ResponseResult>() {
            @Override
            public void onNext(BaseApi.ResponseResult result, String method) {
                if (result != null) {
                    GoodsCategoryModel model = new GoodsCategoryModel(result.result);
                    List<GoodsCategoryBean> datas = model.getParentBeans();
                    for (int i = 0; i < datas.size(); i++) {
                        // Every parent whose cat_name equals "orange_type" rebuilds the screen,
                        // and setParentView clears mDatas first, so the last match wins. With no
                        // match, or a null result, the list stays empty; errors are ignored.
                        if (TextUtils.equals("orange_type", datas.get(i).cat_name)) {
                            setParentView(datas.get(i).childBeans);
                        }
                    }
                }
            }

            @Override
            public void onError(String message, Throwable e, String method) {
            }
        });
    }

    private void setParentView(List<GoodsCategoryBean> list) {
        mDatas.clear();
        // Sorts the caller's list in place. The pager is built from this same list below, which
        // keeps list positions and page indices aligned.
        sortData(list);
        for (int i = 0; i < list.size(); i++) {
            GoodsCategoryBean bean = list.get(i);
            // Example: opened with catId "409", with cat_id 409 at index 3 after sorting. The
            // second branch sets selectPos to 3, so the pager opens page 3 and the list scrolls to
            // row 3.
            if (TextUtils.equals(catId, "0") && i == 0) {
                bean.isSelected = true;
                mAdapter.setSelectedPos(0);
                selectPos = 0;
            } else if (TextUtils.equals(bean.cat_id, catId)) {
                bean.isSelected = true;
                mAdapter.setSelectedPos(i);
                selectPos = i;
            }
            mDatas.add(bean);
        }
        mAdapter.notifyData(mDatas);
        setCategoryChildFragment(list);
        categoryList.scrollToPosition(selectPos);
    }

    private void sortData(List<GoodsCategoryBean> datas) {
        Collections.sort(datas, (o1, o2) -> {
            // Orders by sort_order ascending, parsed as an integer. Each sort_order must be a
            // numeric string, or Integer.valueOf throws NumberFormatException.
            return Integer.valueOf(o1.sort_order) - Integer.valueOf(o2.sort_order);
        });
    }

    /**
     * 设置分类二级菜单
     */
    private void setCategoryChildFragment(List<GoodsCategoryBean> list) {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            fragments.add(MallCategoryChildFragment.newInstance(list.get(i).cat_id));
        }
        // One page per category in sorted list order, with an empty title array.
        ViewpagerAdapter viewpagerAdapter = new ViewpagerAdapter(getSupportFragmentManager(), fragments, new String[] {});
        customViewPager.setAdapter(viewpagerAdapter);
        customViewPager.setCanScroll(false);
        customViewPager.setCurrentItem(selectPos);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onItemClickListener(Object object) {
        // The adapter must pass the clicked position as an Integer, which is used directly as the
        // page index.
        int i = (int) object;
        customViewPager.setCurrentItem(i);
    }

}
