/*
 * Shows a paged list of information items for the page type passed in its arguments, plus one
 * express ad and autoplay of the first fully visible video. initView registers for events,
 * prepares the ad loader and list, then calls getData for page 1; onRefresh and onLoadMore change
 * page and call getData again. Each response goes to setViewData, which replaces or appends mDatas
 * and hands it to the adapter. The scroll listener records the visible range for autoPlayVideo and
 * finishes two-step scrolls. Event-bus messages adjust collect and like state in mDatas, and the
 * ad is passed through a Handler to the adapter.
 */
package com.calvovo.orange.information.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belnera.component.BaseApplication;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.imageloader.help.GlideApp;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeCircleImpl;
import com.calvovo.orange.api.OrangeVideoImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.comm.TTAdManagerHolder;
import com.calvovo.orange.comm.UserBehaviorManager;
import com.calvovo.orange.domain.NotionBtnStatusBean;
import com.calvovo.orange.information.adapter.InformationChildAdapter;
import com.calvovo.orange.information.domain.InformationBean;
import com.calvovo.orange.information.domain.InformationListModel;
import com.calvovo.orange.ui.video.activity.VideoDetailActivity;
import com.calvovo.orange.ui.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InformationChildNewFragment extends BaseFragment implements XRecyclerView.LoadingListener, OnItemClickListener<InformationBean>, View.OnClickListener {
	private static final String TAG = "InformationChildNewFrag";
	private XRecyclerView xRecyclerView;
	/**
	 * Set by smoothMoveToPosition when the target lies below the last visible row; the scroll
	 * listener reads it at the next idle state, clears it and scrolls again to mToPosition.
	 */
	private boolean mShouldScroll;
	private int mToPosition;
	private InformationChildAdapter mAdapter;
	private String pageType;
	private View mTitleBox;
	/**
	 * One-based page sent with each request: onRefresh resets it to 1, onLoadMore raises it before
	 * requesting, and onError lowers it again when above 1.
	 */
	private int page = 1;
	/**
	 * Shared with the adapter through setDatas and edited in place by refreshInfo; cleared only
	 * when page 1 arrives.
	 */
	private List<InformationBean> mDatas = new ArrayList<>();

	
	/**
	 * getData switches on pageType, so the fragment needs to be built here with a non-null page
	 * type.
	 */
	public static InformationChildNewFragment newInstance(String pageType) {
		InformationChildNewFragment fragment = new InformationChildNewFragment();
		Bundle bundle = new Bundle();
		bundle.putString(Constants.EXTRA_PAGE_TYPE,pageType);
		fragment.setArguments(bundle);
		return fragment;
	}
	private void getBundleValue(){
		Bundle arguments = getArguments();
		if(arguments!=null){
			pageType = arguments.getString(Constants.EXTRA_PAGE_TYPE);
		}
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		getBundleValue();
		View view = inflater.inflate(R.layout.fragment_child_infomation, null);
		return view;
	}
	
	@Override
	public void initView() {
	    // EventBus throws if the same subscriber registers twice, so registration is skipped when
	    // it is already in place.
	    if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
		mTitleBox = findViewById(R.id.fragment_title_bar_title_box);
		mTitleBox.setVisibility(View.GONE);

		xRecyclerView = (XRecyclerView) findViewById(R.id.fragment_child_information_recyclerview);
		// Must be ready before loadListAd, which first runs on the first scroll state change or
		// the first successful response.
		mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
		TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
		initRecyclerView();
		
		getData();
	}
	@Override
	public void initData() {
	}
	private void initRecyclerView(){
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		xRecyclerView.setLayoutManager(layoutManager);
		xRecyclerView.setLoadingListener(this);
		mAdapter = new InformationChildAdapter(mContext);
		mAdapter.setOnItemClickListener(this);
		xRecyclerView.setAdapter(mAdapter);
		this.emptyView = (ViewStub) findViewById(R.id.layout_nodata_and_no_net_tub);
		getEmptyView("", "", false);
		// The empty view's button restarts from page 1.
		nodataBtn.setOnClickListener(view -> {
			onRefresh();
		});
		xRecyclerView.setEmptyView(emptyView);
		setRecyclerViewScroll();
	}
	
	private void setRecyclerViewScroll(){
		xRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Runs on every scroll state change, including the start of a drag, so image
				// loading is never left paused by this list.
				GlideApp.with(mContext).resumeRequests();
				/**
				 * 滑动时若尚未请求广告则加载广告
				 */
				if(!loadedADS){
					loadListAd();
					loadedADS = true;
				}
				// On idle, a pending second scroll step runs first, then autoplay is tried on the
				// rows now on screen.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					if (mShouldScroll) {
						mShouldScroll = false;
						smoothMoveToPosition(xRecyclerView, mToPosition);
					}
					//停止滚动时尝试自动播放
					autoPlayVideo(recyclerView);
				}
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager layoutManager = (LinearLayoutManager) xRecyclerView.getLayoutManager();
				//记录第一个可见位置和可见子视图的个数
				firstVisible = layoutManager.findFirstVisibleItemPosition();
				visibleCount = layoutManager.getChildCount();
			}
		});
	}
	/**
	 * 第一个可见位置和可见子视图个数，用于自动播放完全可见的视频
	 */
	public int firstVisible = 0;
	public int visibleCount = 0;
	
	/**
	 * Walks the first visibleCount children and stops at the first one holding a player that is
	 * fully on screen, meaning its local visible rect has top 0 and bottom equal to its height.
	 * For example, a player 200 tall with rect 0..200 qualifies, while one with rect 30..200 is
	 * skipped and the next child is checked. A qualifying player in state 0 or 7 that is not
	 * already current gets all players released, is started, and an app bar stop notice is posted.
	 * A child without a player is passed over.
	 */
	private void autoPlayVideo(RecyclerView view) {
		for (int i = 0; i <visibleCount; i++) {
			if (view != null && view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.item_home_video) != null) {
				try {
					JZVideoPlayerStandard player = (JZVideoPlayerStandard) view.getChildAt(i).findViewById(R.id.item_home_video);
					Rect rect = new Rect();
					player.getLocalVisibleRect(rect);
					int h = player.getHeight();
					if (rect.top == 0 && rect.bottom == h) {
						if (player.currentState == 0 || player.currentState == 7) {
							if (player.isCurrentPlay()) {
								return;
							}
							JZVideoPlayer.releaseAllVideos();
							player.startVideo();
							player.onEvent(0);
							EventBus.getDefault().post("notice_appbar_stop");
						}
					} else {
						//未完全显示时检查下一个
						continue;
					}
				} catch (Exception e) {
				}
				// Reached after the first fully visible player whatever its state, and also after
				// a swallowed exception, so at most one player is started per call.
				break;
			}
		}
	}

	//使RecyclerView滚动到指定位置
	private void smoothMoveToPosition(XRecyclerView mRecyclerView, final int position) {
		// 第一个可见位置
		int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
		// 最后一个可见位置
		int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
		// Example: with rows 3..8 on screen, position 5 gives movePosition 2, and the list scrolls
		// by that child's top so row 5 sits at the top. Position 12 is first brought on screen
		// with smoothScrollToPosition; the flag set below repeats this method at idle to align it.
		if (position < firstItem) {
			// 第一种可能:跳转位置在第一个可见位置之前
			mRecyclerView.smoothScrollToPosition(position);
		} else if (position <= lastItem) {
			// 第二种可能:跳转位置在第一个可见位置之后
			int movePosition = position - firstItem;
			if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
				int top = mRecyclerView.getChildAt(movePosition).getTop();
				mRecyclerView.smoothScrollBy(0, top);
			}
		} else {
			// 第三种可能:跳转位置在最后可见项之后
			mRecyclerView.smoothScrollToPosition(position);
			mToPosition = position;
			mShouldScroll = true;
		}
	}
	
	private void getData() {
		Map<String, String> map = new HashMap<>();
		map.put("page", String.valueOf(page));
		// The "话题" type asks for two types at once; "推荐" and "关注" send neither a type filter nor a
		// row count; every other type filters by its own name with 10 rows.
		switch (pageType) {
			case "话题":
				map.put("moType", "剧组信息,话题");
				break;
			case "推荐":
			case "关注":
				break;
			default:
				map.put("rows", "10");
				map.put("moType", pageType);
				break;
		}
		
		//0未删除 1已删除
		map.put("flagStatus", "0");
		//"a.make_time desc"最新 "a.mo_browsing_count DESC"最热
		map.put("orders", "a.make_time desc");
		//异步请求数据
		OrangeCircleImpl.getInstance().getHomePageList(mContext,pageType, false, map, new HttpOnNextListener<InformationListModel>() {
			@Override
			public void onNext(InformationListModel listModel, String message) {
				/**资讯首页刷新次数统计*/
				if (pageType.equals("资讯")) {
					UserBehaviorManager.refreshPage(mContext, UserBehaviorManager.RefreshPageType.home_info);
				}

				// The same callback serves refresh and load more, so both indicators are stopped.
				xRecyclerView.refreshComplete();
				xRecyclerView.loadMoreComplete();
				setViewData(listModel.rows);

				/**
				 * 尚未请求广告时加载广告
				 */
				if(!loadedADS){
					loadListAd();
					loadedADS = true;
				}
			}
			@Override
			public void onError(String error_code, Throwable e, String resultMsg) {
				// Undoing the increment makes the next load more ask for the same page again.
				if (page > 1) {
					page--;
				}
				setContentTv("加载失败");
				setIsNetView(true);
				xRecyclerView.refreshComplete();
				xRecyclerView.loadMoreComplete();
			}
		});
	}
	private void setViewData(List<InformationBean> datas) {
		// Page 1 clears the list even when the response is null, so a failed-empty refresh shows
		// the empty state.
		if (page == 1) {//刷新无论有无数据都刷新
			mDatas.clear();
		}
		if (datas != null) {
			mDatas.addAll(datas);
		}
		if (mAdapter == null) {
			mAdapter= new InformationChildAdapter(mContext);
		}
		mAdapter.setDatas(mDatas);
		mAdapter.notifyDataSetChanged();
		// Any empty or null page ends load more, e.g. page 3 returning 0 rows sets no-more.
		xRecyclerView.setNoMore(datas == null || datas.isEmpty());
		// Uses the adapter's count rather than mDatas, so the empty message appears only when the
		// adapter reports nothing to show.
		if(mAdapter.getItemCount()<=0){
			setContentTv("很抱歉，没有相关内容");
			setIsNetView(false);
		}else{
			// A non-empty page 1 for any type other than "资讯" chains straight to page 2, so two
			// pages are requested on each refresh.
			if(page == 1 && !TextUtils.equals(pageType, "资讯")){
				onLoadMore();
			}
		}
	}
	@Override
	public void onRefresh() {
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		page++;
		getData();
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshInfo(Object object){
		if(object == null || !MyApplication.getInstance().isLogined()) return;
		try{
			if(object instanceof NotionBtnStatusBean){
				NotionBtnStatusBean bean = (NotionBtnStatusBean) object;
				if(bean!=null){
					switch (bean.btnType) {
						case "notifi_collection_btn_status":
							if(mDatas!=null && !mDatas.isEmpty()){
								for(InformationBean entity : mDatas){
									// Every list entry with the same pkId that doesn't hold the
									// new state yet is updated; its count moves by one.
									if(entity!=null && TextUtils.equals(bean.id,entity.pkId) && entity.viHasCollect != bean.isChange){
										entity.viHasCollect = bean.isChange;
										if(bean.isChange){
											entity.viCollectCount++;
										}else{
											entity.viCollectCount--;
										}
										if(mAdapter!=null)mAdapter.notifyDataSetChanged();
									}
								}
							}
							break;
						case "notifi_likes_btn_status":
							if(mDatas!=null && !mDatas.isEmpty()){
								for(InformationBean entity : mDatas){
									if(entity!=null && TextUtils.equals(bean.id,entity.pkId)){
										entity.viHasUpvote = bean.isChange;
										if(bean.isChange){
											entity.moLikeCount++;
										}else{
											entity.moLikeCount--;
										}
										if(mAdapter!=null)mAdapter.notifyDataSetChanged();
									}
								}
							}
							break;
						default:
							break;
					}
				}
			}
		}catch (Exception e){
			// Any exception while updating is printed and the event is dropped.
			e.printStackTrace();
		}
	}
	/**
	 * 广告相关
	 */
	private static final int AD_COUNT=1;
	/**
	 * Ad state. loadedADS is true once a request has been made, and mAdDatas keeps every loaded ad
	 * so onDestroy can destroy it.
	 */
	private boolean mIsLoading = true;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment; ad
	 * lists reach the adapter through it.
	 */
	private H mHandler = new H();
	private TTAdNative mTTAdNative;
	// 是否已请求广告
	private boolean loadedADS = false;
	/** 已加载的模板广告*/
	private List<TTNativeExpressAd> mAdDatas = new ArrayList<>();
	@Override
	public void onClick(View view) {
	
	}
	@Override
	public void onItemClick(View v, InformationBean item) {
		if(item==null)return;
		VideoDetailActivity.activityLauncher(mContext,item.pkId,item.viName);
		//播放数
		BaseApplication.getHttpManager().executNetworkRequests(new OrangeVideoImpl(mContext).playCount(item.pkId, new HttpOnNextListener<String>() {
			@Override
			public void onNext(String o, String retMsg) {
			}
			@Override
			public void onError(String error_code, Throwable e, String resultMsg) {
			}
		}));
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(mAdDatas!=null){
			for(TTNativeExpressAd express:mAdDatas){
				Log.d(TAG, "onResume: should resume");
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each ad kept in mAdDatas is destroyed before the list is emptied.
		if(mAdDatas!=null){
			for(TTNativeExpressAd express:mAdDatas){
				express.destroy();
			}
		}
		mAdDatas.clear();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * 广告位ID
	 * @return
	 */
	private String getPosId(){
		String posId = "YOUR_POS_ID";
		return posId;
	}
	/**
	 * Both duration getters read the hosting activity's intent and fall back to 0 when the extra
	 * is absent.
	 */
	private int getMinVideoDuration() {
		Intent i = getActivity().getIntent();
		return i.getIntExtra("minVideoDuration", 0);
	}
	private int getMaxVideoDuration() {
		Intent i = getActivity().getIntent();
		return i.getIntExtra("maxVideoDuration", 0);
	}
	
	private void loadListAd(){
		// The express view is asked for 350 dp wide with height 0; the image size is in pixels.
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId("YOUR_AD_CODE_ID")
				.setSupportDeepLink(true)
				.setExpressViewAcceptedSize(350,0)//期望模板广告view的size,单位dp
				.setImageAcceptedSize(640,320)//图片尺寸,单位px
				.setAdCount(AD_COUNT)
				.build();
		//请求广告，加载到广告后交给列表显示
		mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
			}
			
			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				mIsLoading = false;
				// The flag stays set after a load or an error, so no further ad is
				// requested.
				// An empty or null result adds nothing, and nothing is posted to the list.
				if(ads==null||ads.isEmpty()||mAdDatas==null)return;
				mAdDatas.addAll(ads);
				bindAdListener(ads);
			}
		});
	}
	/**
	 * Posting a message rather than calling the adapter directly lets the list change on the
	 * handler's looper.
	 */
	private void bindAdListener(List<TTNativeExpressAd> ttInterstitialAdList) {
		Message msg = mHandler.obtainMessage(H.MSG_REFRESH_LIST, ttInterstitialAdList);
		mHandler.sendMessage(msg);
	
	}
	private class H extends Handler {
		public static final int MSG_REFRESH_LIST = 1;
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_REFRESH_LIST: {
					// Only a non-empty list is added, and only when the adapter exists.
					List<TTNativeExpressAd> data = (List<TTNativeExpressAd>) msg.obj;
					if (data != null && data.size() > 0) {
						if(mAdapter!=null)
							mAdapter.addAdvertisements(data);
					}
				}
				break;
			}
		}
	}
}
