/*
 * Lets the signed-in user edit their profile (nickname, sex, birthday, city, job, labels,
 * signature, summary and avatar) and send it to the server. initView binds the views, shows the
 * stored avatar, then fetches the current profile and fills the form through setData. Saving takes
 * two steps: the title-bar button uploads the avatar paths through ImageUpLoadModel, whose
 * onSuccess callback passes a map to saveUserInfo, which checks the fields and sends the profile
 * request. Labels come back from LabelActivity over EventBus, and avatar choices come back through
 * onActivityResult. The methods share state through mImagDatas (first entry is the avatar),
 * sexStr, birthday and labs.
 */
package com.calvovo.orange.ui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.jcodecraeer.xrecyclerview.MeasuredLinearLayoutManager;
import com.belnera.component.BaseApplication;
import com.belnera.component.appmanager.AppUserInfoManager;
import com.belnera.component.apputils.HideSoftKeyBoard;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.base.activity.TitleBarViewHolder;
import com.belnera.component.base.swipeback.help.Utils;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.belnera.component.photopicker.ImageConfig;
import com.belnera.component.photopicker.SelectModel;
import com.belnera.component.photopicker.intent.PhotoPickerConfig;
import com.belnera.component.photopicker.intent.PhotoPickerManager;
import com.belnera.component.stringutils.StringUtils;
import com.belnera.component.utils.DateUtils;
import com.belnera.component.widget.CustomButtons;
import com.belnera.component.widget.dialog.CustomPopwindow;
import com.belnera.component.widget.dialog.CustomWidthAlertDialog;
import com.belnera.component.widget.dialog.DialogUtils;
import com.belnera.component.widget.recyclerview.SimpleItemTouchHelperCallback;
import com.belnera.component.widget.textview.FlowLayout;
import com.belnera.component.widget.textview.base.CustomTextView;
import com.calvovo.orange.MyApplication;
import com.calvovo.orange.R;
import com.calvovo.orange.api.OrangeUserApiImpl;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.domain.ImageInfoBean;
import com.calvovo.orange.domain.ImageModel;
import com.calvovo.orange.domain.LabelModel;
import com.calvovo.orange.domain.UserInfo;
import com.calvovo.orange.ui.main.interfaces.BaseCallBack;
import com.calvovo.orange.ui.main.model.ImageUpLoadModel;
import com.calvovo.orange.ui.view.ImageSelectAdapter;
import com.calvovo.orange.ui.view.OnItemDeleteClickListener;
import com.calvovo.orange.ui.view.OnItemShowClickListener;
import com.calvovo.orange.ui.view.OnRecyclerViewItemClickListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditUserFileActivity extends BaseActivity implements OnRecyclerViewItemClickListener, OnItemDeleteClickListener, OnItemShowClickListener<Integer>, RadioGroup.OnCheckedChangeListener, BaseCallBack {

    /**
     * Request codes handed to the photo picker and matched in onActivityResult, so album results
     * and camera results are handled apart.
     */
    public static final int REQUEST_TAKE_PHOTO_CODE_FOR_WALL = 291;//相册回调
    public static final int REQUEST_CAMERA_CODE_FOR_WALL = 292;//拍照回调
    //头像图片集合，只显示第一张
    private List<String> mImagDatas = new ArrayList<>();
    //显示控件
    private RadioGroup sexRadioGroup;
    private RadioButton maleButton, femaleButton;
    private TextView sexBtn, birthdayTv, userCodeTv;
    private EditText nickEt, cityEt, occEt, signEt, perSummaryEt;
    private ImageView userAvatarIv;
    private RecyclerView mRecyclerView;
    /**
     * Current labels with the add-label placeholder string appended last; saveUserInfo skips that
     * placeholder when it joins the labels.
     */
    private ArrayList<String> labs;

    //头像adapter
    private ImageSelectAdapter mImgAdapter;
    /**
     * Full "yyyy-MM-dd HH:mm:ss" birthday, while birthdayTv shows only "yyyy-MM-dd"; setData and
     * the date picker always set both together.
     */
    private String birthday;
    /**
     * Sex value sent to the server, "男" or "女"; written by setData, the radio group and the sex
     * popup, so whichever changed last wins.
     */
    private String sexStr;
    /**
     * Built in initView with this activity as its callback, so a finished upload arrives in
     * onSuccess and continues the save.
     */
    private ImageUpLoadModel imageUpLoadModel;
    private FlowLayout labelFlowLayout;
    /**
     * Starts as the intent extra and is replaced wholesale by the server response in getMyData.
     */
    private UserInfo userInfo;

    /**
     * The profile travels as a Serializable extra under Constants.EXTRA_BEAN and is read back by
     * getIntentValue.
     */
    public static void newInstance(Activity activity, UserInfo info) {
        Intent intent = new Intent(activity, EditUserFileActivity.class);
        intent.putExtra(Constants.EXTRA_BEAN, info);
        activity.startActivity(intent);
    }

    /**
     * Leaves userInfo null when there is no intent or no extra under that key.
     */
    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            userInfo = (UserInfo) intent.getSerializableExtra(Constants.EXTRA_BEAN);
        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // userInfo is read before super.onCreate so it is already set for any setup that runs
        // inside the base onCreate.
        getIntentValue();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_file);
    }

    @Override
    protected void initView() {
        // The guard keeps this instance from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        TitleBarViewHolder holder = new TitleBarViewHolder(mContext, mRootView);
        holder.setTitleText("编辑个人资料");
        holder.addTitleBarBackBtn(this);
        // The back arrow goes through onBackPressed, so it shows the discard confirmation instead
        // of closing at once.
        holder.titleBarBackBtn.setOnClickListener((View view) -> onBackPressed());
        CustomTextView titleBarTvBtn = CustomButtons.getTitleBarTvBtn(mContext, "保存");
        titleBarTvBtn.setTextColor(getResources().getColor(R.color.gray_333333));
        holder.addBtnToTitleBar(titleBarTvBtn, false);
        // Save does not write the profile here: it starts the avatar upload, and the profile
        // request is sent later from onSuccess.
        titleBarTvBtn.setOnClickListener((View view) -> uploadImage());
        imageUpLoadModel = new ImageUpLoadModel(this, this);
        // setUpView must run before getMyData, because setData writes into the views that
        // setUpView looks up.
        setUpView();
        getMyData();
    }

    /**
     * Only fetches when logged in; otherwise setData never runs, labs stays null and no label
     * views are drawn, which saveUserInfo tolerates through its null check.
     */
    private void getMyData() {
        if (MyApplication.getInstance().isLogined()) {
            OrangeUserApiImpl orangeUserApi = new OrangeUserApiImpl(mContext);
            HttpOnNextListener<UserInfo> httpOnNextListener = new HttpOnNextListener<UserInfo>() {
                @Override
                public void onNext(UserInfo userInfo, String code) {
                    EditUserFileActivity.this.userInfo = userInfo;
                    setData();
                }

                @Override
                public void onError(String errCode, Throwable t, String errMsg) {

                }
            };
            BaseApplication.getHttpManager().executNetworkRequests(orangeUserApi.getUserInfo(mContext, httpOnNextListener));
        }

    }

    private void setData() {
        if (userInfo != null) {
            nickEt.setText(userInfo.getUserName());
            // Any value other than exactly "女", null included, checks the male button; checking
            // fires onCheckedChanged, but sexStr is then overwritten below with the server value
            // as it is.
            if (TextUtils.equals(userInfo.getUserSex(), "女")) {
                femaleButton.setChecked(true);
            } else {
                maleButton.setChecked(true);
            }
            sexStr = userInfo.getUserSex();
            sexBtn.setText(userInfo.getUserSex());
            // Turns a stored value such as "1990-05-03 00:00:00" into "1990-05-03" for display,
            // while the birthday field keeps the full string.
            birthdayTv.setText(DateUtils.formatByStr2Str(userInfo.getUserBirthday(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
            birthday = userInfo.getUserBirthday();
            cityEt.setText(userInfo.getUserLocation());
            occEt.setText(userInfo.getUserJob());
            // An empty label string shows only the add placeholder; if splitting returns null the
            // label area is left as it was.
            if (!TextUtils.isEmpty(userInfo.getUserPersonLabel())) {
                String[] temps = StringUtils.stringToStringArray(userInfo.getUserPersonLabel());
                if (temps != null) {
                    setLabsData(Arrays.asList(temps));
                }
            } else {
                setLabsData(null);
            }
            signEt.setText(userInfo.getUserSign());
            perSummaryEt.setText(userInfo.getUserRemark());
        } else {
            setLabsData(null);
        }

    }

    /**
     * 上传头像
     */
    private void uploadImage() {
        // setUpView seeds the list with the current avatar path, so it is empty only after the
        // user deletes entries through onItemDeleteClick.
        if (mImagDatas == null || mImagDatas.isEmpty()) {
            ToastUtils.showToast("请至少选择一张图片作为头像");
            return;
        }
        // The upload runs asynchronously; nothing after this call waits for it.
        imageUpLoadModel.uploadImage(mImagDatas);
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(Map<String, Object> objectMap) {
        // upUrl stays "" when the upload result map is null, and otherwise is the map's "upUrl"
        // entry.
        String upUrl = "";
        if (objectMap != null) {
            upUrl = (String) objectMap.get("upUrl");
        }
        String nickName = nickEt.getText().toString();
        // These checks run after the avatar upload has finished, so an empty nickname stops only
        // the profile request, not the upload.
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showToast("请输入昵称");
            return;
        }
        // birth is the displayed "yyyy-MM-dd" text, not the full date-time kept in birthday.
        String birth = birthdayTv.getText().toString();
        String city = cityEt.getText().toString();
        String occ = occEt.getText().toString();
        String sign = signEt.getText().toString();
        String summary = perSummaryEt.getText().toString();
        // Joins real labels with commas and drops the placeholder; for example ["music", "travel",
        // placeholder] becomes "music,travel".
        StringBuffer lables = new StringBuffer();
        for (int i = 0; labs != null && i < labs.size(); i++) {
            String s = labs.get(i);
            if (TextUtils.equals(s, getString(R.string.add_label))) {
                continue;
            }
            if (lables.length() > 0) {
                lables.append(",");
            }
            lables.append(s);
        }
        // The signature is checked after the labels are joined but before any request is built.
        if (TextUtils.isEmpty(sign)) {
            ToastUtils.showToast("签名不能为空");
            return;
        }
        OrangeUserApiImpl orangeUserApi = new OrangeUserApiImpl(mContext);
        HttpOnNextListener<String> httpOnNextListener = new HttpOnNextListener<String>() {
            @Override
            public void onNext(String stringResultBean, String code) {
                ToastUtils.showToast("修改成功");
                // Announces the change to other subscribers; this activity's own subscriber
                // ignores it because it acts only on LabelModel.
                EventBus.getDefault().post("refresh_user_info");
                finish();
            }

            @Override
            public void onError(String errCode, Throwable t, String errMsg) {
            }
        };
        // birthday holds the loaded date-time, or the one picked, so the age matches birth.
        BaseApplication.getHttpManager().executNetworkRequests(orangeUserApi.saveData(nickName, sexStr, upUrl, birth, city, occ, lables.toString(), null, sign, String.valueOf(DateUtils.getAge(birthday)), summary, httpOnNextListener));
    }

    /**
     * Looks up every view, shows the user id, wires the sex and birthday controls, and loads the
     * avatar from the path derived from the user id.
     */
    private void setUpView() {
        sexBtn = (TextView) findViewById(R.id.activity_user_file_base_info_sex);
        sexBtn.setOnClickListener((View v) -> selectSex());
        userAvatarIv = (ImageView) findViewById(R.id.activity_user_file_avatar);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_user_file_recyclerview);
        nickEt = (EditText) findViewById(R.id.activity_user_file_nick_name);
        sexRadioGroup = (RadioGroup) findViewById(R.id.activity_usre_file_female_btn_group);
        maleButton = (RadioButton) findViewById(R.id.activity_usre_file_male_btn);
        femaleButton = (RadioButton) findViewById(R.id.activity_usre_file_female_btn);
        cityEt = (EditText) findViewById(R.id.activity_user_file_city);
        occEt = (EditText) findViewById(R.id.activity_user_file_occ);
        signEt = (EditText) findViewById(R.id.activity_user_file_sign);
        perSummaryEt = (EditText) findViewById(R.id.activity_user_file_person_summary);
        userCodeTv = (TextView) findViewById(R.id.activity_user_file_user_code);
        birthdayTv = (TextView) findViewById(R.id.activity_user_file_birthday);
        labelFlowLayout = (FlowLayout) findViewById(R.id.fragment_user_file_label_flowlayout);
        userCodeTv.setText(AppUserInfoManager.getInstance().getUserId());
        sexRadioGroup.setOnCheckedChangeListener(this);
        ImageLoader.loadImageNoCache(mContext, userAvatarIv, Utils.getHeadPaht(AppUserInfoManager.getInstance().getUserId()));
        setBirdthday();
        // Seeds the image list with the same avatar path, so uploadImage sends the existing avatar
        // when the user picks nothing new.
        if (mImagDatas != null) {
            mImagDatas.clear();
            mImagDatas.add(Utils.getHeadPaht(AppUserInfoManager.getInstance().getUserId()));
        }
        userAvatarIv.setOnClickListener(v -> {
            selectUserAvatar();
        });
    }

    /**
     * 选择性别
     */
    private void selectSex() {
        // Hides the keyboard before the bottom popup opens so the keyboard does not cover it.
        HideSoftKeyBoard.hideSoftKeyboard(mContext);
        DialogUtils.createPopwindow(mContext, "选取性别", "取消",
                new CustomPopwindow.OnBtnClickListener("男") {
                    @Override
                    public void onClick(CustomPopwindow popwindow, View v) {
                        // Updates sexStr and the label but not the radio buttons, so the two
                        // controls can show different values.
                        sexStr = "男";
                        sexBtn.setText("男");
                        popwindow.dismiss();
                    }
                }, new CustomPopwindow.OnBtnClickListener("女") {
                    @Override
                    public void onClick(CustomPopwindow popwindow, View v) {
                        sexStr = "女";
                        sexBtn.setText("女");
                        popwindow.dismiss();
                    }
                }).showAtBottom(mRootView);

    }

    /**
     * Offers camera or album; both results return through onActivityResult under their own request
     * codes.
     */
    private void selectUserAvatar() {
        HideSoftKeyBoard.hideSoftKeyboard(mContext);
        DialogUtils.createPopwindow(mContext, "选取图片", "取消",
                new CustomPopwindow.OnBtnClickListener("拍照") {
                    @Override
                    public void onClick(CustomPopwindow popwindow, View v) {
                        // The popup is not dismissed here; the camera result is read in
                        // onActivityResult under REQUEST_CAMERA_CODE_FOR_WALL.
                        PhotoPickerManager.pickPhotoByCustomCamera(mContext, REQUEST_CAMERA_CODE_FOR_WALL);
                    }
                }, new CustomPopwindow.OnBtnClickListener("从相册选择") {
                    @Override
                    public void onClick(CustomPopwindow popwindow, View v) {
                        PhotoPickerConfig photoPickerConfig = new PhotoPickerConfig(mContext);
                        // Multi-select with a maximum of one yields a list of at most one path,
                        // which onActivityResult puts in place of the whole list.
                        photoPickerConfig.setSelectModel(SelectModel.MULTI);//设置为多选
                        photoPickerConfig.setShowCarema(false);
                        photoPickerConfig.setMaxTotal(1);
                        photoPickerConfig.setRequestCode(REQUEST_TAKE_PHOTO_CODE_FOR_WALL);
                        ImageConfig imageConfig = new ImageConfig();
                        // Only JPEG and PNG images are offered in the album.
                        imageConfig.mimeType = new String[]{"image/jpeg", "image/png"};
                        photoPickerConfig.setImageConfig(imageConfig);
                        PhotoPickerManager.pickPhotoByCustomAlbm(photoPickerConfig);
                    }
                }).showAtBottom(mRootView);

    }

    /**
     * Registers a click listener on the birthday text that opens a year-month-day picker.
     */
    private void setBirdthday() {
        birthdayTv.setOnClickListener(v -> {
            hideKeyboard();
            TimePickerView pickerView = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);

            // Years outside 1950 to 2200 cannot be chosen.
            pickerView.setRange(1950, 2200);

            try {
                // An empty birthday starts the picker at 1991-10-10; otherwise the shown date is
                // parsed, and a ParseException is only logged, leaving the picker at its own
                // default time.
                if (TextUtils.isEmpty(birthdayTv.getText().toString())) {
                    pickerView.setTime(DateUtils.getDateFormat().parse("1991-10-10"));
                } else {
                    pickerView.setTime(DateUtils.getDateFormat().parse(birthdayTv.getText().toString()));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            pickerView.setOnTimeSelectListener(date -> {
                // The picked date is stored twice: as a full date-time for the age and as a plain
                // date for display and the birth field.
                birthday = DateUtils.formatByMilliseconds2Str(date.getTime(), "yyyy-MM-dd HH:mm:ss");
                birthdayTv.setText(DateUtils.formatByMilliseconds2Str(date.getTime(), "yyyy-MM-dd"));
            });
            pickerView.show();
        });
    }

    private void setPhotoView() {
        if (mImagDatas == null) {
            mImagDatas = new ArrayList<>();
        }
        MeasuredLinearLayoutManager measuredLinearLayoutManager = new MeasuredLinearLayoutManager(this, 4);
        measuredLinearLayoutManager.setScrollEnabled(true);
        mRecyclerView.setLayoutManager(measuredLinearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mImgAdapter = new ImageSelectAdapter(this, mImagDatas);
        mRecyclerView.setAdapter(mImgAdapter);
        mImgAdapter.setmOnItemClickListener(this);
        mImgAdapter.setmOnItemDeleteClickListener(this);
        mImgAdapter.setmOnItemShowClickListener(this);
        mImgAdapter.setRemove(true);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mImgAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * Runs on the main thread for every posted object; only a LabelModel has an effect, replacing
     * the labels with those chosen in LabelActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(Object value) {
        if (value instanceof LabelModel) {
            LabelModel labelModel = (LabelModel) value;
            if (labelModel != null) {
                setLabsData(labelModel.getLabels());
            }
        }
    }

    /**
     * Rebuilds labs in place, always appends the placeholder, and redraws; a null list gives only
     * the placeholder.
     */
    private void setLabsData(List<String> lables) {
        if (labs == null) {
            labs = new ArrayList<>();
        }
        labs.clear();
        if (lables != null) {
            labs.addAll(lables);
        }
        labs.add(getString(R.string.add_label));
        labelFlowLayout.setViews(labs, s -> {
            if (TextUtils.equals(getString(R.string.add_label), s)) {
                // The placeholder is removed first so LabelActivity gets only the real labels; the
                // LabelModel event later rebuilds the list with the placeholder again.
                labs.remove(getString(R.string.add_label));
                LabelActivity.newInstance(mContext, null, labs);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored and the current avatar stays.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TAKE_PHOTO_CODE_FOR_WALL) {//相册图片
                List<String> photoPaths = PhotoPickerManager.getAlbmPhotoPathResult(resultCode, data);
                // A null path list leaves the current list untouched, though the avatar view is
                // still reloaded from its first entry.
                if (photoPaths != null) {
                    mImagDatas.clear();
                    mImagDatas.addAll(photoPaths);
                }

                updatePhotoView();
            } else if (requestCode == REQUEST_CAMERA_CODE_FOR_WALL) {//拍照图片
                // The camera result puts one path in place of the whole list, so it becomes the
                // avatar.
                String path = PhotoPickerManager.getCameraPhotoPathResult(mContext, resultCode);
                mImagDatas.clear();
                mImagDatas.add(path);
                updatePhotoView();
            }
        }
    }


    private void getPhotos(String userId) {
        OrangeUserApiImpl orangeUserApi = new OrangeUserApiImpl(mContext);
        HttpOnNextListener<ImageModel> httpOnNextListener = new HttpOnNextListener<ImageModel>() {
            @Override
            public void onNext(ImageModel imageModel, String code) {
                if (imageModel != null) {
                    List<ImageInfoBean> beans = imageModel.data;
                    if (beans != null) {
                        if (mImagDatas == null) {
                            mImagDatas = new ArrayList<>();
                        }
                        for (ImageInfoBean bean : beans) {
                            mImagDatas.add(bean.upUrl);
                        }
                    }
                    updatePhotoView();
                }

            }

            @Override
            public void onError(String errCode, Throwable t, String errMsg) {
            }
        };
        BaseApplication.getHttpManager().executNetworkRequests(orangeUserApi.getUserPhotos(userId, httpOnNextListener));
    }

    /**
     * Only the first entry is shown; an empty list leaves whatever image the view already has.
     */
    private void updatePhotoView() {
        if (mImagDatas != null && !mImagDatas.isEmpty()) {
            ImageLoader.loadImageNoCache(mContext, userAvatarIv, mImagDatas.get(0));
        }
    }

    /**
     * Removes by value, so only the first entry equal to the path is dropped, and the avatar view
     * then shows the new first entry.
     */
    @Override
    public void onItemDeleteClick(View view, String path) {
        if (path != null) {
            mImagDatas.remove(path);
            updatePhotoView();
        }
    }

    /**
     * Tapping any item reopens the camera-or-album popup.
     */
    @Override
    public void onItemClick(View view, int position) {
        selectUserAvatar();
    }

    @Override
    public void onItemShowClick(View view, Integer position) {
        // The cast holds because every list this class assigns to mImagDatas is an ArrayList.
        ImagePreviewActivity.intentActivity(mContext, (ArrayList<String>) mImagDatas, position);
    }

    /**
     * i is the id of the checked button; any other id leaves sexStr unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.activity_usre_file_female_btn:
                sexStr = "女";
                break;
            case R.id.activity_usre_file_male_btn:
                sexStr = "男";
                break;
        }
    }

    /**
     * Called by ImageUpLoadModel once the upload finishes; only a Map result continues to
     * saveUserInfo, any other value ends the save.
     */
    @Override
    public void onSuccess(Object value) {
        if (value instanceof Map) {
            Map objectMap = (Map) value;

            saveUserInfo(objectMap);
        }
    }

    @Override
    public void onError(String value) {


    }

    /**
     * super is not called, so back never closes the screen directly; only the confirm button calls
     * finish, and cancel just closes the dialog.
     */
    @Override
    public void onBackPressed() {

        DialogUtils.createAlertDialog(mContext, "温馨提醒", "是否放弃此次编辑？",
                new CustomWidthAlertDialog.OnCancelBtnClick("取消"),
                new CustomWidthAlertDialog.OnBtnClickListener("确定") {
                    @Override
                    public void onClick(CustomWidthAlertDialog dialog, View v) {
                        finish();
                    }
                }).show();
    }
}
