/*
 * Lets the user pick background music in two steps: a four-column grid of music types, then a grid
 * of tracks for the chosen type, with a back button between them. Titles and types come from
 * string-array resources, and every type is mapped to the same full title list. Picking a track
 * stores its key from a parallel array in musicSelect and reports it with isConfirm false. Confirm
 * resends the key with true, delete clears it to an empty string and reports that, and edit passes
 * it to onMusicEditCallback. The name box is shown only when returning to the types while a
 * selection exists.
 */
package com.calvovo.orange.videoedit.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnera.component.base.fragment.BaseFragment;
import com.calvovo.orange.R;
import com.calvovo.orange.ui.view.OnRecyclerViewItemClickListener;
import com.calvovo.orange.videoedit.activity.VideoEditActivity;
import com.calvovo.orange.videoedit.adapter.MusicAdapter;
import com.calvovo.orange.videoedit.adapter.MusicTypeAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频配乐
 */
public class VideoMusicSelectFragment extends BaseFragment implements View.OnClickListener {

    private TextView mEditMusicBtn;
    private TextView mConfirmBtn, mDeleteBtn;
    private OnMusicSelectCallback mMusicCallback;

    private TextView mMusicNameTv;
    private RecyclerView mMusicTypeRecyclerView;
    private RecyclerView mMusicRecyclerView;
    /**
     * Track titles. The same array backs every type's track list.
     */
    private String[] mMusicNameArray;
    private String[] mMusicTypeArray;
    /**
     * Keys parallel to the titles by index: the track at position p reports mMusicSootingDatas[p].
     * This array must therefore be at least as long as the title list.
     */
    private String[] mMusicSootingDatas;
    /**
     * Maps each type name to its track list and is filled in setMusicTypeData. Duplicate type
     * names share one entry.
     */
    private Map<String, List<String>> mMusicsMap;
    private List<String> mMusicTypes = new ArrayList<>();
    private List<String> mMusicDatas = new ArrayList<>();
    private TextView mBackBtn;
    private View mMusicNameRootView;
    private MusicAdapter musicAdapter;
    private MusicTypeAdapter musicTypeAdapter;
    /**
     * Key of the chosen track. It is null before any pick and an empty string after delete.
     */
    private String musicSelect;

    public static VideoMusicSelectFragment newInstance() {
        VideoMusicSelectFragment cropImageFragment = new VideoMusicSelectFragment();
        Bundle bundle = new Bundle();
        cropImageFragment.setArguments(bundle);
        return cropImageFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.layout_video_edit_music, null);
        return inflate;
    }

    public void setmMusicCallback(OnMusicSelectCallback callback) {
        this.mMusicCallback = callback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callback is taken from the host only when isAdded() is false at this point and the
        // host is a VideoEditActivity. In every other case setmMusicCallback must supply it.
        if (isAdded()) {
            return;
        }
        if (activity instanceof VideoEditActivity) {
            setmMusicCallback((OnMusicSelectCallback) activity);
        }
    }

    @Override
    public void initView() {
        mConfirmBtn = mRootView.findViewById(R.id.layout_video_edit_music_confirm);
        mDeleteBtn = mRootView.findViewById(R.id.layout_video_edit_music_delete);
        mEditMusicBtn = mRootView.findViewById(R.id.layout_video_edit_music_edit);
        mMusicNameTv = mRootView.findViewById(R.id.layout_video_edit_music_name);
        mMusicNameRootView = mRootView.findViewById(R.id.layout_video_edit_music_name_box);
        mMusicTypeRecyclerView = mRootView.findViewById(R.id.layout_video_edit_music_type_recyclerview);
        mMusicRecyclerView = mRootView.findViewById(R.id.layout_video_edit_music_recyclerview);
        mBackBtn = mRootView.findViewById(R.id.layout_video_edit_music_back);
        // The track grid starts hidden, so only the type grid shows until a type is tapped.
        mMusicRecyclerView.setVisibility(View.GONE);
        mBackBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mEditMusicBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The arrays are loaded first because setMusicTypeData reads mMusicTypeArray and
        // mMusicNameArray.
        initMusicData();
        // The map must exist before setMusicTypeRecyclerView runs, because its setMusicTypeData
        // writes into the map. Swapping these two lines would throw a NullPointerException.
        mMusicsMap = new HashMap<>();
        setMusicTypeRecyclerView();
        setMusicRecyclerView();
    }

    private void initMusicData() {
        mMusicNameArray = mContext.getResources().getStringArray(R.array.music_name_list);
        mMusicTypeArray = mContext.getResources().getStringArray(R.array.music_type_list);
        mMusicSootingDatas = mContext.getResources().getStringArray(R.array.music_sooting_name_list);
    }

    private void setMusicTypeRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        mMusicTypeRecyclerView.setLayoutManager(layoutManager);
        if (musicTypeAdapter == null) {
            musicTypeAdapter = new MusicTypeAdapter(mContext);
        }
        mMusicTypeRecyclerView.setAdapter(musicTypeAdapter);
        setMusicTypeData();
        musicTypeAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Switches to the track view: the type grid and name box are hidden, and the track
                // grid and back button are shown.
                mMusicTypeRecyclerView.setVisibility(View.GONE);
                mMusicRecyclerView.setVisibility(View.VISIBLE);
                mBackBtn.setVisibility(View.VISIBLE);
                mMusicNameRootView.setVisibility(View.GONE);
                if (mMusicsMap != null) {
                    // Looks up the tapped type's tracks. A type missing from the map returns null,
                    // which setMusicData turns into an empty list.
                    mMusicDatas = mMusicsMap.get(mMusicTypes.get(position));
                }
                setMusicData();
            }
        });
    }

    private void setMusicTypeData() {
        if (mMusicTypes == null) {
            mMusicTypes = new ArrayList<String>();
        }
        // Appends rather than replaces, so each call adds the resource's types again. The map
        // still keeps one entry per name because put overwrites.
        mMusicTypes.addAll(Arrays.asList(mMusicTypeArray));
        for (String type : mMusicTypes) {
            // Every type gets the same titles. For example, tapping the third track under any type
            // picks title index 2 and key index 2.
            mMusicsMap.put(type, Arrays.asList(mMusicNameArray));
        }
        musicTypeAdapter.setDatas(mMusicTypes);
        musicTypeAdapter.notifyDataSetChanged();
    }

    private void setMusicRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        mMusicRecyclerView.setLayoutManager(layoutManager);
        if (musicAdapter == null) {
            musicAdapter = new MusicAdapter(mContext);
        }
        mMusicRecyclerView.setAdapter(musicAdapter);
        musicAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mMusicNameRootView.setVisibility(View.GONE);
                // A tapped TextView reading "编辑" triggers the edit callback first, carrying the
                // previous selection. musicSelect is only updated afterwards, by setMusicSelect.
                if (view instanceof TextView) {
                    CharSequence text = ((TextView) view).getText();
                    if (TextUtils.equals(text, "编辑") && mMusicCallback != null) {
                        mMusicCallback.onMusicEditCallback(false, musicSelect);
                    }
                }
                // The name box was hidden above, so the updated name only becomes visible after
                // Back.
                setMusicSelect(position);
            }
        });
    }

    private void setMusicSelect(int position) {
        // The title comes from the current type's list and the key from the parallel array at the
        // same index. A position beyond either one throws.
        String musicName = mMusicDatas.get(position);
        musicSelect = mMusicSootingDatas[position];
        mMusicNameTv.setText(musicName);
        if (mMusicCallback != null) {
            mMusicCallback.onMusicSelectCallback(false, musicSelect);
        }
    }

    private void setMusicData() {
        // Handles a null result from the type-map lookup by showing an empty track grid.
        if (mMusicDatas == null) {
            mMusicDatas = new ArrayList<String>();
        }
        musicAdapter.setDatas(mMusicDatas);
        musicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_video_edit_music_back:
                mBackBtn.setVisibility(View.GONE);
                mMusicRecyclerView.setVisibility(View.GONE);
                mMusicTypeRecyclerView.setVisibility(View.VISIBLE);
                // TextUtils.isEmpty treats both null (never picked) and "" (deleted) as no
                // selection, so the box stays hidden in both cases.
                if (TextUtils.isEmpty(musicSelect)) {
                    mMusicNameRootView.setVisibility(View.GONE);
                } else {
                    mMusicNameRootView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.layout_video_edit_music_confirm:
                if (mMusicCallback != null) {
                    // Sends null or "" when nothing is selected.
                    mMusicCallback.onMusicSelectCallback(true, musicSelect);
                }
                break;
            case R.id.layout_video_edit_music_delete:
                // Clears the key to "" and reports the cleared state as an unconfirmed change,
                // then resets the adapter's remembered position.
                musicSelect = "";
                mMusicNameRootView.setVisibility(View.GONE);
                if (mMusicCallback != null) {
                    mMusicCallback.onMusicSelectCallback(false, musicSelect);
                }
                updateMusicData();
                break;
            case R.id.layout_video_edit_music_edit:
                if (mMusicCallback != null) {
                    mMusicCallback.onMusicEditCallback(false, musicSelect);
                }
                break;
            default:
                break;
        }
    }

    private void updateMusicData() {
        if (musicAdapter != null) {
            // Sets the adapter's last position to -1, which matches no row index.
            musicAdapter.setLastPosition(-1);
        }
    }

    /**
     * Receives music changes. Here music is always a String key or null, and isConfirm is true
     * only when it comes from the confirm button.
     */
    public interface OnMusicSelectCallback {
        void onMusicSelectCallback(boolean isConfirm, Object music);

        void onMusicEditCallback(boolean isConfirm, Object music);
    }
}
