/*
 * Holds the title bar, view pager and bottom buttons of the activity list screen. The constructor
 * looks up the views. The owner then calls initViewPage with a FragmentManager to attach an
 * adapter holding a single PublicActivityFragment, and can change the title later through
 * setTitle.
 */
package com.calvovo.orange.ui.organizeorange.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.belnera.component.base.activity.TitleBarViewHolder;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.main.adapter.ViewpagerAdapter;
import com.calvovo.orange.ui.organizeorange.fragment.PublicActivityFragment;
import com.calvovo.orange.ui.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class OrganzieOrangeViewHolder {
    private Activity mContext;
    private View mRootView;

    public CustomViewPager viewPager;
    public TitleBarViewHolder titleHolder;

    public ViewpagerAdapter adapter;

    public TextView myOrangeBtn, coorBtn;
    public View bottomViewBox;

    public OrganzieOrangeViewHolder(Activity mContext, View mRootView) {
        this.mContext = mContext;
        this.mRootView = mRootView;

        setUpView(this.mRootView);
    }

    private void setUpView(View mRootView) {
        // With a null argument every field stays null, and a later call to initViewPage or
        // setTitle then throws.
        if (mContext == null || mRootView == null) {
            return;
        }

        titleHolder = new TitleBarViewHolder(mContext, mRootView);
        titleHolder.setTitleText("观影活动");
        titleHolder.addTitleBarBackBtn(mContext);

        viewPager = mRootView.findViewById(R.id.activity_organize_orange_viewpager);

        myOrangeBtn = mRootView.findViewById(R.id.activity_organize_orange_my);
        coorBtn = mRootView.findViewById(R.id.activity_organize_orange_cooperate);
        bottomViewBox= mRootView.findViewById(R.id.activity_organize_orange_bottom_box);

    }

    public void initViewPage(FragmentManager manager) {

        final List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(PublicActivityFragment.newInstance());
        // Paging is turned off and page zero is selected before the adapter is attached.
        viewPager.setCanScroll(false);//禁止viewpager的滑动事件
        viewPager.setCurrentItem(0);//设置首page

        // The empty title array means no page titles are supplied; the single fragment is the only
        // page.
        adapter = new ViewpagerAdapter(manager, fragmentList, new String[0]);
        viewPager.setAdapter(adapter);
    }

    /**
     * Requires the constructor to have received non-null arguments so that titleHolder exists;
     * this replaces the title set during setup.
     */
    public void setTitle(String title){
        titleHolder.setTitleText(title);
    }
}
