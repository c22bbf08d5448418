/*
 * NineGridLayout subclass that loads every grid image through ImageLoader with its default config
 * and opens ImagePreviewActivity on a tap, passing the full URL list and the tapped index. The
 * context kept by either constructor serves both the loads and the launch.
 */
package com.calvovo.orange.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belnera.component.imageloader.ImageLoader;
import com.calvovo.orange.ui.main.activity.ImagePreviewActivity;
import com.mivono.view.grideview.NineGridLayout;
import com.mivono.view.grideview.RatioImageView;

import java.util.ArrayList;
import java.util.List;

public class CustomGridView extends NineGridLayout {

	private Context mContext;

	public CustomGridView(Context context) {
		super(context);
		mContext = context;
	}


	public CustomGridView(Context context,AttributeSet attributeSet) {
		super(context, attributeSet);
		mContext = context;
	}



	@Override
	protected boolean displayOneImage(RatioImageView imageView, String url, final int parentWidth) {
		ImageLoader.load(mContext,imageView,url,ImageLoader.defConfig,null);
		return true;
	}

	@Override
	protected void displayImage(RatioImageView imageView, String url) {
		ImageLoader.load(mContext,imageView,url,ImageLoader.defConfig,null);
	}

	@Override
	protected void onClickImage(int position, String url, List<String> urlList) {
		// urlList must be an ArrayList at runtime, or this cast throws.
		ImagePreviewActivity.intentActivity(mContext, (ArrayList<String>) urlList,position);
	}
}
