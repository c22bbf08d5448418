/*
 * Shows a list of image paths in a swipeable full-screen pager whose title bar slides in and out
 * when a photo is tapped, and optionally lets the user delete photos and returns what is left. A
 * caller starts it through photoPreviewActivityStarter, which puts the paths, start index and
 * delete flag in the intent. initView builds four reusable PhotoViews and the adapter. initData
 * reads the extras and fills displayPhotos with (original index, path) pairs, so it relies on
 * initView having created viewPager and pagerAdapter first. The first window focus change builds
 * the slide animations and hides the bar, and finish hands back the remaining paths and deleted
 * original indexes when deletion was enabled.
 */
package com.belnera.component.conmon;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnera.component.R;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.imageloader.ImageLoadConfig;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.widget.CustomButtons;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.belnera.component.widget.dialog.DialogUtils;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPreviewActivity extends BaseActivity {
    /**
     * Intent keys shared by the request and the result: the path list goes in and out under the
     * first, and the deleted original indexes come back under the second. The request code is only
     * used when the delete button is enabled.
     */
    public static final String PREVIEW_PHOTOS_RESULT_KEY = "preview_photos_result_key";
    public static final String PREVIEW_PHOTO_DEL_INDEX_RESULT_KEY = "preview_del_index_result_key";
    public static final int PREVIEW_PHOTO_REQUEST_CODE = 123;
    /**
     * 是否显示删除按钮
     */
    private boolean isShowDelBtn = false;

    /**
     * 源数据路径
     */
    private ArrayList<String> srcPhotos = new ArrayList<>();

    /**
     * Original positions, taken from element 0 of each displayPhotos pair, of every photo deleted
     * here, in deletion order; returned in finish.
     */
    private ArrayList<Integer> delPicIndexs = new ArrayList<>();

    /**
     * 索引指向不变
     * 显示数据
     */
    private ArrayList<String[]> displayPhotos = new ArrayList<>();

    /**
     * Fixed pool of four views reused by the adapter through position % 4.
     */
    private ArrayList<PhotoView> imageViews = new ArrayList<>();

    public ViewPager viewPager;

    /**
     * Title bar that the tap animations move along translationY.
     */
    private RelativeLayout rl_activity_titlebar;

    /**
     * Slides the title bar up out of view; null until the first onWindowFocusChanged.
     */
    private AnimatorSet outSet;

    /**
     * Slides the title bar back down to its resting place; built together with outSet.
     */
    private AnimatorSet inSet;

    /**
     * True while the title bar is on screen; starts false because the bar is moved off screen on
     * first focus.
     */
    private boolean isShow = false;

    /**
     * Distance the bar travels in both animations, read in initAnim.
     */
    private int measuredHeight;

    private PagerAdapter pagerAdapter;

    /**
     * Position in displayPhotos of the page on screen; used by the delete handler and the title
     * counter.
     */
    private int currentIndex;

    /**
     * Shared load options for every page, built once in initView.
     */
    private ImageLoadConfig imageLoadConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
    }

    @Override
    protected void initView() {
        // Cached so the tap handler and animations do not look up the title bar each time.
        rl_activity_titlebar = getTitleBarViewHolder().getRl_activity_titlebar();
        setSwipeBackEnable(false);
        getTitleBarViewHolder().addTitleBarBackBtn(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        //四个PhotoView循环复用
        for (int i = 0; i < 4; i++) {
            // With ViewPager's default offscreen limit of one, at most three pages are attached at
            // once, so pages that share a view (positions four apart) are never attached together.
            PhotoView item = new PhotoView(mContext);
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageViews.add(item);
        }

        // No disk cache, the same default_error image as placeholder and error, a 0.6 thumbnail,
        // cross-fade and high priority. The crop type is passed as it stands.
        imageLoadConfig = new ImageLoadConfig.Builder().setDiskCacheStrategy(ImageLoadConfig.DiskCache.NONE)
                .setPlaceHolderResId(R.mipmap.default_error)
                .setErrorResId(R.mipmap.default_error)
                .setCropType(1)
                .setThumbnail(0.6f)
                .setCrossFade(true)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH).build();

        pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                // Page count follows displayPhotos, so deletions shrink the pager after
                // notifyDataSetChanged.
                return displayPhotos == null ? 0 : displayPhotos.size();
            }

            @Override
            public View instantiateItem(ViewGroup container, int position) {
                // The page takes its view from the pool, e.g. position 5 reuses view 1, and gets
                // the image of its own position.
                PhotoView imageView = imageViews.get(position % 4);
                // Element 1 of the pair is the path; element 0 is the original index.
                ImageLoader.load(mContext, imageView, displayPhotos.get(position)[1], imageLoadConfig, null);
                container.addView(imageView);
                // The listener is set again each time the view is reused; every page toggles the
                // same shared title bar.
                imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float v, float v1) {
                        // The opposite animation is cancelled first so two sets never drive
                        // translationY at the same time.
                        if (isShow) {
                            inSet.cancel();
                            outSet.start();
                            isShow = false;
                        } else {
                            // Made visible before sliding in, in case it was hidden elsewhere.
                            rl_activity_titlebar.setVisibility(View.VISIBLE);
                            outSet.cancel();
                            inSet.start();
                            isShow = true;
                        }
                    }
                });
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view; it stays in the pool for the next instantiateItem.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Pages are identified by the view itself, since instantiateItem returns the view.
                return arg0 == arg1;
            }

            @Override
            public int getItemPosition(Object object) {
                //返回POSITION_NONE，使notifyDataSetChanged时重建所有页面
                return POSITION_NONE;
            }

        };
        viewPager.setAdapter(pagerAdapter);
        // Keeps currentIndex and the "n/total" title in step with swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                currentIndex = arg0;
                // Shows a one-based counter, e.g. index 2 of 5 photos shows "3/5".
                getTitleBarViewHolder().setTitleText((currentIndex + 1) + "/" + displayPhotos.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without the extra, isShowDelBtn stays false, so no delete button appears and finish sets
        // no result.
        if (intent.hasExtra("isShowDelBtn")) {
            isShowDelBtn = intent.getBooleanExtra("isShowDelBtn", false);
            if (isShowDelBtn) {
                TextView deleteBtn = CustomButtons.getTitleBarTvBtn(mContext, "删除");
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation in a bottom popup before anything is removed.
                        CustomPopwindow delDialog = DialogUtils.createPopwindow(mContext, "删除照片？", "取消", new CustomPopwindow.OnBtnClickListener("删除", R.color.dialog_text_red) {

                            @Override
                            public void onClick(CustomPopwindow popwindow, View view) {
                                try {
                                    // Acts only when currentIndex points inside the list.
                                    if (displayPhotos.size() > currentIndex) {
                                        // Records the photo's position in the list the caller
                                        // sent, not its current position, because earlier
                                        // deletions shift the current positions.
                                        delPicIndexs.add(Integer.parseInt(displayPhotos.get(currentIndex)[0]));
                                        // Both lists lose the same index so they stay aligned;
                                        // srcPhotos is what finish returns.
                                        displayPhotos.remove(currentIndex);
                                        srcPhotos.remove(currentIndex);
                                        // Removing the last photo ends the screen, which also
                                        // sends the result.
                                        if (displayPhotos.size() == 0) {
                                            finish();
                                        }
                                        // Moves back one page, unless already on the first.
                                        // Deleting index 2 of 3 moves to 1, while deleting index 0
                                        // stays at 0, which now shows the next photo.
                                        if (currentIndex > 0) {
                                            currentIndex--;
                                        }
                                        // getItemPosition returns POSITION_NONE, so every page is
                                        // rebuilt from the shortened list before the pager moves
                                        // to currentIndex.
                                        pagerAdapter.notifyDataSetChanged();
                                        viewPager.setCurrentItem(currentIndex);
                                        getTitleBarViewHolder().setTitleText((currentIndex + 1) + "/" + displayPhotos.size());
                                    }
                                } catch (Exception e) {
                                    // Any failure while deleting ends the screen; finish still
                                    // returns whatever was deleted so far.
                                    e.printStackTrace();
                                    finish();
                                }
                            }
                        });
                        // Shrinks the popup's title text to 13sp.
                        delDialog.getViewHolder().tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        delDialog.showAtBottom(mRootView);
                    }
                });
                // Adds the delete button to the title bar next to the back button.
                getTitleBarViewHolder().addBtnToTitleBar(deleteBtn, false);
            }
        }

        if (intent.hasExtra("currentIndex")) {
            // Read before the path list so the range check below can use it.
            currentIndex = intent.getIntExtra("currentIndex", 0);
        }
        if (intent.hasExtra(PREVIEW_PHOTOS_RESULT_KEY)) {
            // Replaces the empty default list with the caller's list, which finish later returns.
            srcPhotos = intent.getStringArrayListExtra(PREVIEW_PHOTOS_RESULT_KEY);
            // Populates only when the list is non-empty and the start index is inside it;
            // otherwise the pager stays empty.
            if (srcPhotos != null && srcPhotos.size() > 0 && srcPhotos.size() > currentIndex) {
                for (int i = 0; i < srcPhotos.size(); i++) {
                    // Each entry pairs its original position, kept as a string, with its path,
                    // e.g. {"0", path0}, {"1", path1}.
                    displayPhotos.add(new String[]{String.valueOf(i), srcPhotos.get(i)});
                }
                // Selects the start page and refreshes the pages and counter; the count comes from
                // srcPhotos, which has the same size as displayPhotos here.
                viewPager.setCurrentItem(currentIndex);
                pagerAdapter.notifyDataSetChanged();
                getTitleBarViewHolder().setTitleText((currentIndex + 1) + "/" + srcPhotos.size());
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The animation sets are null only before the first focus change, so this block runs once.
        if (outSet == null || inSet == null) {
            initAnim();
            AnimatorSet initSet = new AnimatorSet();
            // A zero-duration run moves the bar up by its height right away, matching isShow =
            // false.
            initSet.playTogether(ObjectAnimator.ofFloat(rl_activity_titlebar, "translationY", 0, -measuredHeight));
            initSet.setDuration(0);
            initSet.start();
            // Sets the counter again after the title bar is ready.
            getTitleBarViewHolder().setTitleText((currentIndex + 1) + "/" + displayPhotos.size());
        }
    }

    private void initAnim() {
        // Unspecified specs let the bar measure at the size it wants.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rl_activity_titlebar.measure(width, height);
        // Takes the view's current height as the slide distance for both sets.
        measuredHeight = rl_activity_titlebar.getHeight();

        outSet = new AnimatorSet();
        // Hide: from rest to minus its height over 400 ms.
        outSet.playTogether(ObjectAnimator.ofFloat(rl_activity_titlebar, "translationY", 0, -measuredHeight));
        outSet.setDuration(400);

        inSet = new AnimatorSet();
        // Show: from minus its height back to rest over 400 ms.
        inSet.playTogether(ObjectAnimator.ofFloat(rl_activity_titlebar, "translationY", -measuredHeight, 0));
        inSet.setDuration(400);
    }

    public static void photoPreviewActivityStarter(Activity activity, ArrayList<String> alreadyPickedPhotos) {
        // Opens at the first photo with no delete button.
        photoPreviewActivityStarter(activity, alreadyPickedPhotos, 0, false);
    }

    public static void photoPreviewActivityStarter(Activity activity, ArrayList<String> alreadyPickedPhotos, int currentIndex, boolean showDelBtn) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class)
                .putExtra(PREVIEW_PHOTOS_RESULT_KEY, alreadyPickedPhotos)
                .putExtra("currentIndex", currentIndex)
                .putExtra("isShowDelBtn", showDelBtn);
        // Only a screen that can delete has a result to report, so only then is it started for a
        // result.
        if (showDelBtn) {
            activity.startActivityForResult(intent, PREVIEW_PHOTO_REQUEST_CODE);
        } else {
            activity.startActivity(intent);
        }
        // Zoom transition for opening; finish plays the matching exit pair.
        activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_out);
    }

    @Override
    public void finish() {
        // Returns the remaining paths and the deleted original indexes. Without deletion, no
        // result is set.
        if (isShowDelBtn) {
            setResult(Activity.RESULT_OK, new Intent()
                    .putExtra(PREVIEW_PHOTOS_RESULT_KEY, srcPhotos)
                    .putExtra(PREVIEW_PHOTO_DEL_INDEX_RESULT_KEY, delPicIndexs));
        }
        super.finish();
        // Exit transition applied after super.finish.
        overridePendingTransition(R.anim.zoom_exit_enter, R.anim.zoom_exit_out);
    }
}
