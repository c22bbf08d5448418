/*
 * Single-field text editor launched for a result: the caller passes a title and the current text,
 * the user edits it, and the 完成 button returns the new text under Constants.EXTRA_CONTENT_STRING
 * with RESULT_OK.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.widget.CustomButtons;
import com.belnera.component.widget.textview.base.CustomEditText;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;

public class EditInfoInputActivity extends BaseActivity implements TextView.OnEditorActionListener {

    private String mTitleStr;
    private String mContentStr;

    private CustomEditText et_content;
    private CustomTextView tv_total_count;

    /**
     * The requestCode lets the caller tell this editor's result apart from others; either extra
     * may be null.
     */
    public static void newInstance(Activity activity,String titleStr,String contentStr,int requestCode){
        Intent intent = new Intent();
        intent.setClass(activity,EditInfoInputActivity.class);
        intent.putExtra(Constants.EXTRA_TITLE_STRING, titleStr);
        intent.putExtra(Constants.EXTRA_CONTENT_STRING, contentStr);
        activity.startActivityForResult(intent,requestCode);
    }

    private void getIntentValue(){
        Intent intent = getIntent();
        if (intent!=null){
            mTitleStr = intent.getStringExtra(Constants.EXTRA_TITLE_STRING);
            mContentStr = intent.getStringExtra(Constants.EXTRA_CONTENT_STRING);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the views are set up, since initView fills the editor and the title from
        // these fields.
        getIntentValue();
        setContentView(R.layout.activity_edit_input);
    }

    @Override
    protected void initView() {
        et_content = (CustomEditText) findViewById(R.id.et_content);
        tv_total_count = (CustomTextView) findViewById(R.id.tv_total_count); //总剩余字数
        tv_total_count.setVisibility(View.GONE);
        et_content.setText(mContentStr);
        // A null or empty text gives position 0; otherwise the length is used, so "abc" places the
        // cursor at 3.
        et_content.setSelection(TextUtils.isEmpty(mContentStr)?0:mContentStr.length());//默认将光标移动到最后

        TitleBarViewHolder vh = new TitleBarViewHolder(mContext, mRootView);
        // Falls back to "编辑" when no title was passed.
        vh.setTitleText(TextUtils.isEmpty(mTitleStr) ? "编辑" : mTitleStr);
        vh.addTitleBarBackBtn(mContext);
        CustomTextView btnNoIcon = CustomButtons.getTitleBarNoIconBtn(mContext, "完成");
        vh.addBtnToTitleBar(btnNoIcon, false);
        btnNoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the launching intent, so the returned data still carries the original
                // title extra; the content extra is overwritten with the edited text, which may be
                // empty.
                Intent intent = getIntent();
                String content = et_content.getText().toString();
                intent.putExtra(Constants.EXTRA_CONTENT_STRING, content);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        et_content.setOnEditorActionListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the editor action to the default handling.
        return false;
    }
}
