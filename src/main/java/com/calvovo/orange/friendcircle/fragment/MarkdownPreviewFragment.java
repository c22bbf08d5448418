/*
 * Shows markdown read from the fragment arguments in a MarkdownPreviewView, plus a video name and
 * a title in two labels when they are given. The views are found in initView, so
 * setVideoNameAndTitle and setPriviewData must be called only after that. initData renders the
 * stored text once, and setPriviewData can render new text later.
 */
package com.calvovo.orange.friendcircle.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.markdown.preview.MarkdownPreviewView;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;

public class MarkdownPreviewFragment extends BaseFragment implements MarkdownPreviewView.OnLoadingFinishListener {
    
    private MarkdownPreviewView previewView;
    private String mContent;
    private TextView videoNameEt, titleEt;
    
    public static MarkdownPreviewFragment newInstance(String content) {
        MarkdownPreviewFragment fragment = new MarkdownPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_CONTENT_STRING, content);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    private void getArguementsValue() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            mContent = bundle.getString(Constants.EXTRA_CONTENT_STRING);
        }
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getArguementsValue();
        return inflater.inflate(R.layout.fragment_publish_markdown_preview, null);
    }

    @Override
    public void initView() {
        videoNameEt = (TextView) findViewById(R.id.fragment_publish_for_marketdown_video_name);
        titleEt = (TextView) findViewById(R.id.fragment_publish_for_marketdown_head_title);
        previewView = (MarkdownPreviewView) findViewById(R.id.fragment_publish_markdown_preview);
        previewView.setOnLoadingFinishListener(this);
    }

    /**
     * An empty or null value leaves that label's current text unchanged rather than clearing it.
     */
    public void setVideoNameAndTitle(String videoName, String title){
        if(!TextUtils.isEmpty(videoName)){
            videoNameEt.setText(videoName);
        }
        if(!TextUtils.isEmpty(title)){
            titleEt.setText(title);
        }
    }

    @Override
    public void initData() {
        // With no stored text, nothing is parsed and the preview stays as inflated.
        if (TextUtils.isEmpty(mContent)) {
            return;
        }
        setPriviewData(mContent);
    }

    /**
     * The argument, not the field, is parsed, so the stored mContent keeps its first value after
     * later calls.
     */
    public void setPriviewData(String mContent) {
        previewView.parseMarkdown(mContent, true);
    }


    @Override
    public void onLoadingFinish() {

    }
}
