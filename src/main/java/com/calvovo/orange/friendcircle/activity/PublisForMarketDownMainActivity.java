/*
 * Composes a film review. The user picks a film through SearchFilmActivity, types a title and
 * writes markdown in MarkdownEditFragment, with MarkdownPreviewFragment as a second tab. Both
 * fragments live in one container and are only shown or hidden, so switching tabs keeps the
 * editor's text. publish checks film, title and body, puts the markdown and its rendered html as
 * Base64 into an OrangeCircleContentBean, collects the image urls from the markdown and hands it
 * all to PublishModel. PublishModel's success reply closes the screen, and back asks for
 * confirmation once anything has been entered.
 */
package com.calvovo.orange.friendcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.belnera.component.apputils.DensityUtil;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.markdown.preview.MarkdownPreviewView;
import com.belnera.component.widget.CustomButtons;
import com.belnera.component.widget.dialog.CustomWidthAlertDialog;
import com.belnera.component.widget.dialog.DialogUtils;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.friendcircle.bean.OrangeCircleContentBean;
import com.calvovo.orange.friendcircle.fragment.MarkdownEditFragment;
import com.calvovo.orange.friendcircle.fragment.MarkdownPreviewFragment;
import com.calvovo.orange.friendcircle.model.PublishModel;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.organizeorange.model.FilmBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发布影评：选择影片、标题、markdown 正文（可插入上传的图片），编辑 / 预览切换后发布
 */
public class PublisForMarketDownMainActivity extends BaseActivity implements BaseCallBack<Object> {

    /**
     * The request code SearchFilmActivity.newInstance starts itself with.
     */
    private static final int REQUEST_CODE_FILM = 0x63;
    /**
     * Images inserted by the editor, written as ![](url).
     */
    private static final Pattern IMAGE = Pattern.compile("!\\[[^\\]]*\\]\\(([^)\\s]+)\\)");

    private EditText titleEt;
    private TextView videoNameTv;
    private CheckedTextView editTab, previewTab;
    private MarkdownEditFragment editFragment;
    private MarkdownPreviewFragment previewFragment;
    private PublishModel model;
    /**
     * The chosen film. It is null until SearchFilmActivity returns one, and publish refuses to
     * post without it.
     */
    private FilmBean filmBean;

    public static void newInstance(Context context) {
        context.startActivity(new Intent(context, PublisForMarketDownMainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is built before setContentView, so it already exists when the view and data
        // are set up.
        model = new PublishModel(this, this);
        setContentView(R.layout.activity_publish_for_marketdown);
    }

    @Override
    protected void initView() {
        TitleBarViewHolder holder = new TitleBarViewHolder(mContext, mRootView);
        holder.setTitleText("发布影评");
        holder.addTitleBarBackBtn(this);
        holder.titleBarBackBtn.setOnClickListener(view -> onBackPressed());
        // The publish button is created in code and added to the title bar, not taken from the
        // layout.
        CustomTextView mPublishBtn = CustomButtons.getTitleBarNoIconBtn(this, "发布");
        mPublishBtn.setBackground(getResources().getDrawable(R.drawable.select_orange_fb7d28_radius_360));
        mPublishBtn.setHeight(DensityUtil.dp2px(20));
        mPublishBtn.setTextColor(getResources().getColor(R.color.white));
        holder.addBtnToTitleBar(mPublishBtn, false);
        mPublishBtn.setOnClickListener(view -> publish());

        titleEt = (EditText) findViewById(R.id.activity_publish_for_marketdown_title);
        videoNameTv = (TextView) findViewById(R.id.activity_publish_for_marketdown_video_name);
        // SearchFilmActivity starts itself for a result, which comes back in onActivityResult
        // under REQUEST_CODE_FILM.
        videoNameTv.setOnClickListener(view -> SearchFilmActivity.newInstance(mContext));
        editTab = (CheckedTextView) findViewById(R.id.activity_publish_for_marketdown_edit_tab);
        previewTab = (CheckedTextView) findViewById(R.id.activity_publish_for_marketdown_preview_tab);
        editTab.setOnClickListener(view -> showEdit());
        previewTab.setOnClickListener(view -> showPreview());
    }

    @Override
    protected void initData() {
        // Both fragments start empty, and the preview is added hidden so the tabs only need to
        // show and hide them.
        editFragment = MarkdownEditFragment.newInstance("");
        previewFragment = MarkdownPreviewFragment.newInstance("");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_publish_for_marketdown_container, editFragment, editFragment.getClass().getName())
                .add(R.id.activity_publish_for_marketdown_container, previewFragment, previewFragment.getClass().getName())
                .hide(previewFragment)
                .commit();
        // The image picker is started by this activity; its result is handed to the editor by tag.
        setFragmentTag(editFragment);
        editTab.setChecked(true);
        previewTab.setChecked(false);
    }

    private void showEdit() {
        editTab.setChecked(true);
        previewTab.setChecked(false);
        getSupportFragmentManager().beginTransaction().hide(previewFragment).show(editFragment).commit();
    }

    private void showPreview() {
        // The preview is rebuilt from the editor each time it is shown, with the film name (empty
        // if none is picked) and the current title.
        hideKeyboard();
        editTab.setChecked(false);
        previewTab.setChecked(true);
        previewFragment.setVideoNameAndTitle(filmBean == null ? "" : filmBean.getFilmName(), titleEt.getText().toString());
        previewFragment.setPriviewData(editFragment.getContentStr());
        getSupportFragmentManager().beginTransaction().hide(editFragment).show(previewFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Film results are handled here; every other request code goes on to the base class.
        if (requestCode == REQUEST_CODE_FILM) {
            // A cancelled or empty result leaves the earlier film choice as it was.
            if (resultCode == SearchFilmActivity.RESULT_CODE && data != null) {
                filmBean = (FilmBean) data.getSerializableExtra(Constants.EXTRA_BEAN);
                if (filmBean != null) {
                    videoNameTv.setText(filmBean.getFilmName());
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void publish() {
        String title = titleEt.getText().toString();
        String content = editFragment.getContentStr();
        // The checks run in the order film, title, body; the first missing one is toasted and
        // nothing is sent.
        if (filmBean == null) {
            ToastUtils.showToast("请选择影片");
            return;
        }
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast("请输入标题");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请输入影评内容");
            return;
        }
        OrangeCircleContentBean bean = new OrangeCircleContentBean();
        bean.setTitle(title);
        bean.setContent(content);
        bean.setVideoName(filmBean.getFilmName());
        // the lists and the detail decode the preview's html from Base64
        bean.setHtmlStr(android.util.Base64.encodeToString(MarkdownPreviewView.toHtml(content, true).getBytes(java.nio.charset.StandardCharsets.UTF_8), android.util.Base64.NO_WRAP));
        // Post-level fields go in this map, and the content bean is passed separately.
        Map<Object, Object> map = new HashMap<>();
        map.put("moType", "影评");
        // Reviews of a film are listed by the film id they forward.
        map.put("moForwardPkId", filmBean.getPkId());
        // The inserted images are already uploaded; they become the post's image list.
        List<String> images = new ArrayList<>();
        // Group 1 is the url inside the parentheses, e.g. "![x](img.png)" gives "img.png"; the alt
        // text is ignored, and a url containing a space or ")" does not match.
        Matcher matcher = IMAGE.matcher(content);
        while (matcher.find()) {
            images.add(matcher.group(1));
        }
        // The model does the sending; its result comes back through onSuccess or onError.
        model.uploadImage(images, map, bean);
    }

    @Override
    public void onSuccess(Object data) {
        // Any success reply from the model counts as published, and the screen closes.
        ToastUtils.showToast("发布成功");
        finish();
    }

    @Override
    public void onError(String errMsg) {
        // A failure is only logged, and the screen stays open with the draft kept.
        Log.e("orange---publish-markdown---", String.valueOf(errMsg));
    }

    @Override
    public void onBackPressed() {
        // A draft counts as empty only when title, film and body are all empty, and then back
        // leaves at once. editFragment is null until initData runs, hence the check.
        if (TextUtils.isEmpty(titleEt.getText().toString()) && filmBean == null
                && (editFragment == null || TextUtils.isEmpty(editFragment.getContentStr()))) {
            finish();
            return;
        }
        DialogUtils.createAlertDialog(mContext,
                "温馨提醒", "是否放弃此次编辑？",
                new CustomWidthAlertDialog.OnCancelBtnClick("取消"),
                new CustomWidthAlertDialog.OnBtnClickListener("确定") {
                    @Override
                    public void onClick(CustomWidthAlertDialog dialog, View view) {
                        finish();
                    }
                }).show();
    }
}
