/*
 * Lets the user edit markdown text. The text passed to newInstance is read back from the arguments
 * and placed in the editor, and a PerformEditable built on that EditText applies each toolbar
 * button's action to it. The photo button opens a single-image picker, and the chosen file's path
 * goes to PublishModel.uploadImage. The model reports back through onSuccess, where the uploaded
 * address is inserted into the text. Hosts read the current text through getContentStr.
 */
package com.calvovo.orange.friendcircle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnera.component.apputils.HideSoftKeyBoard;
import com.belnera.component.base.fragment.BaseFragment;
import com.belnera.component.markdown.engine.PerformEditable;
import com.belnera.component.markdown.engine.PerformInputAfter;
import com.belnera.component.photopicker.ImageConfig;
import com.belnera.component.photopicker.SelectModel;
import com.belnera.component.photopicker.intent.PhotoPickerConfig;
import com.belnera.component.photopicker.intent.PhotoPickerManager;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.friendcircle.model.PublishModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;

import java.util.List;
import java.util.Map;

public class MarkdownEditFragment extends BaseFragment implements View.OnFocusChangeListener, BaseCallBack<Object> {

    /**
     * Created in onCreateView with this fragment as its callback, so upload results arrive in
     * onSuccess and onError below.
     */
    private PublishModel publishModel;
    private EditText mContent;
    private ImageView mBoldBtn;
    private ImageView mItalicBtn;
    private ImageView mStrikethroughBtn;
    private ImageView mLinkBtn;
    private ImageView bulletedBtn;
    private ImageView numbersBtn;
    private ImageView deleteBtn;
    private ImageView backBtn;
    private ImageView photoBtn;
    private EditText videoNameEt, titleEt;
    /**
     * Null when no arguments were set or the key was absent; initData then leaves the editor as
     * inflated.
     */
    private String markDownStr;
    /**
     * Built in initData around mContent; every formatting button and the upload result go through
     * it.
     */
    private PerformEditable mPerformEditable;

    public static MarkdownEditFragment newInstance(String markDown) {
        MarkdownEditFragment fragment = new MarkdownEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTRA_MARKDOWN_STR, markDown);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getArguementsValue() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            markDownStr = bundle.getString(Constants.EXTRA_MARKDOWN_STR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getArguementsValue();
        publishModel = new PublishModel(mContext, this);
        // Inflated without a parent, so layout attributes on the root of the XML are not resolved
        // against a container.
        return inflater.inflate(R.layout.fragment_publish_markdown_edit, null);
    }

    @Override
    public void initView() {
        mContent = (EditText) findViewById(R.id.activity_publish_for_marketdown_content);
        mBoldBtn = (ImageView) this.findViewById(R.id.id_shortcut_format_bold);
        mItalicBtn = (ImageView) this.findViewById(R.id.id_shortcut_format_italic);
        mStrikethroughBtn = (ImageView) this.findViewById(R.id.id_shortcut_format_strikethrough);
        mLinkBtn = (ImageView) this.findViewById(R.id.id_shortcut_format_link);
        bulletedBtn = (ImageView) this.findViewById(R.id.id_shortcut_list_bulleted);
        numbersBtn = (ImageView) this.findViewById(R.id.id_shortcut_format_numbers);
        deleteBtn = (ImageView) this.findViewById(R.id.id_shortcut_insert_delete);
        backBtn = (ImageView) this.findViewById(R.id.id_shortcut_insert_back);
        photoBtn = (ImageView) this.findViewById(R.id.id_shortcut_insert_photo);
        setOnclickListener();
    }

    /**
     * The lambdas read mPerformEditable only when a button is clicked, so it does not need to
     * exist yet here; it is assigned later in initData.
     */
    private void setOnclickListener() {
        // bold
        mBoldBtn.setOnClickListener(view -> {
            mPerformEditable.perform(8);
        });

        // italic
        mItalicBtn.setOnClickListener(view -> {
            mPerformEditable.perform(7);
        });

        // strikethrough
        mStrikethroughBtn.setOnClickListener(view -> {
            mPerformEditable.perform(12);
        });

        // link
        mLinkBtn.setOnClickListener(view -> {
            mPerformEditable.perform(14, "baidu",
                    "http://www.baidu.com");
        });

        // bulleted list
        bulletedBtn.setOnClickListener(view -> {
            mPerformEditable.perform(9);
        });

        // numbered list
        numbersBtn.setOnClickListener(view -> {
            mPerformEditable.perform(10);
        });
        photoBtn.setOnClickListener(view -> {
            seletPhoto();
        });
    }

    /**
     * Returns an empty string when the view was never created, so callers never get null.
     */
    public String getContentStr() {
        return mContent == null ? "" : mContent.getText().toString();
    }

    public String getVideoName(){
        return videoNameEt == null?"":videoNameEt.getText().toString();
    }

    public String getTitle(){
        return titleEt == null? "":titleEt.getText().toString();
    }

    /**
     * Restricts the picker to one image, hides the camera button and accepts only JPEG and PNG
     * files. The picked path is read in onActivityResult.
     */
    private void seletPhoto() {
        PhotoPickerConfig config = new PhotoPickerConfig(mContext);
        // 单选或多选
        config.setSelectModel(SelectModel.SINGLE);
        // 是否显示拍照按钮
        config.setShowCarema(false);

        ImageConfig imgConfig = new ImageConfig();
        imgConfig.mimeType = new String[] {
                "image/jpeg", "image/png"
        };
        config.setImageConfig(imgConfig);

        PhotoPickerManager.pickPhotoByCustomAlbm(config);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, and only request code 11 is handled.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // album photo picker
                case 11:
                    List<String> pathResultLis =
                            PhotoPickerManager.getAlbmPhotoPathResult(resultCode, data);
                    // Only the first path is used, which matches the single-select mode set in
                    // seletPhoto. A null or empty result starts no upload.
                    if (pathResultLis != null && pathResultLis.size() > 0) {
                        String pathString = pathResultLis.get(0);
                        publishModel.uploadImage(pathString);
                    }

                    break;
            }
        }
    }

    @Override
    public void initData() {
        // The stored text is set before the editing helpers are attached to mContent. An empty or
        // null string leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(markDownStr)) {
            mContent.setText(markDownStr);
        }
        mPerformEditable = new PerformEditable(mContent);
        PerformInputAfter.start(mContent);
        mContent.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Gaining focus opens the soft keyboard for mContent, and losing it hides the keyboard.
        if (b) {
            HideSoftKeyBoard.popSoftkeyboard(mContext, mContent, false);
        } else {
            HideSoftKeyBoard.hideSoftKeyboard(mContext);
        }
    }

    @Override
    public void onSuccess(Object data) {
        // Results that are not a Map are ignored. A Map is treated as holding strings, and its
        // value under "upUrl" is handed to mPerformEditable.
        if (data instanceof Map<?, ?>) {
            Map<String, String> map = (Map<String, String>) data;
            if (map != null) {
                // insert the uploaded image
                mPerformEditable.perform(15, map.get("upUrl"));
            }
        }
    }

    @Override
    public void onError(String errorMessage) {

    }
}
