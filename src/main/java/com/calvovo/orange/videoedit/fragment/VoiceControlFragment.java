/*
 * Shows two volume sliders, one for the video's own sound and one for the added audio, plus a back
 * button, and forwards every change to an OnVoiceControlCallback. Starting values travel as raw
 * slider progress in the fragment arguments from newInstance to initData, where they are applied
 * after the listeners are installed. Each listener divides the progress by 10, reports the result
 * to the callback and prints it beside its slider. The callback comes from the host in onAttach
 * when the host is a VideoEditActivity, or from setOnVoiceControlCallback.
 */
package com.calvovo.orange.videoedit.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnera.component.base.fragment.BaseFragment;
import com.calvovo.orange.R;
import com.calvovo.orange.comm.Constants;
import com.calvovo.orange.videoedit.activity.VideoEditActivity;

public class VoiceControlFragment extends BaseFragment implements View.OnClickListener{


    //视频与音频音量调节控件
    private SeekBar mVideoControl;
    private SeekBar mAudioControl;
    private TextView mVideoVoice;
    private TextView mAudioVoice;
    /**
     * A TextView that acts as the back button; initView makes this fragment its click listener.
     */
    private TextView mBackBtn;
    //音量音量监听接口
    private OnVoiceControlCallback onVoiceControlCallback;
    //监听接口
    public void setOnVoiceControlCallback(OnVoiceControlCallback onVoiceControlCallback){
        this.onVoiceControlCallback = onVoiceControlCallback;
    }

    //初始化
    public static Fragment newInstance(int video,int audio) {
        // Both volumes are stored as raw SeekBar progress integers, not as divided values, and
        // initData reads them back.
        VoiceControlFragment fragment = new VoiceControlFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.EXTRA_VIDEO_VOICE,video);
        bundle.putInt(Constants.EXTRA_AUDIO_VOICE,audio);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice_control,container,false);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // When isAdded() already reports true, the callback is left as it is and nothing below
        // runs.
        if (isAdded()) return;

        if (activity instanceof VideoEditActivity){
            // The cast assumes VideoEditActivity implements OnVoiceControlCallback; any other host
            // leaves the callback null unless the setter is used, and every report below is then
            // skipped.
            setOnVoiceControlCallback((VoiceControlFragment.OnVoiceControlCallback)activity);
        }

    }

    @Override
    public void initView() {
        mVideoControl = (SeekBar) mRootView.findViewById(R.id.fragment_voice_control_video);
        mAudioControl = (SeekBar) mRootView.findViewById(R.id.fragment_voice_control_audio);

        mVideoVoice = (TextView) mRootView.findViewById(R.id.fragment_voice_control_video_num);
        mAudioVoice = (TextView) mRootView.findViewById(R.id.fragment_voice_control_audio_num);

        mBackBtn = (TextView) mRootView.findViewById(R.id.fragment_voice_control_back);
        mBackBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //设置视频音量
        setVideoControlProgress();
        //设置音频音量
        setAudioControlProgress();
        // The listeners are set first so that applying the stored progress fires
        // onProgressChanged, which pushes the starting volumes to the callback and the labels.
        // SeekBar clamps the value to its range and fires only when it differs from the current
        // progress. A missing key falls back to the current progress, which leaves the slider
        // unchanged.
        Bundle args = getArguments();
        if (args != null) {
            mVideoControl.setProgress(args.getInt(Constants.EXTRA_VIDEO_VOICE, mVideoControl.getProgress()));
            mAudioControl.setProgress(args.getInt(Constants.EXTRA_AUDIO_VOICE, mAudioControl.getProgress()));
        }
    }


    private void setVideoControlProgress() {
        mVideoControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress maps to a volume in tenths, so progress 7 gives 0.7 and progress 10
                // gives 1.0; the same value is both reported and shown.
                float ii = (float) i / (float) 10;
                //监听SeekBar改变的回调到Activity
                if (onVoiceControlCallback != null){
                    onVoiceControlCallback.onVideoVoiceControllCallback(false,ii);
                }
                mVideoVoice.setText(String.valueOf(ii));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setAudioControlProgress() {
        mAudioControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                float ii = (float) i / (float) 10;
                //监听SeekBar改变的回调到Activity
                if (onVoiceControlCallback != null){
                    onVoiceControlCallback.onAudioVoiceControllCallback(false,ii);
                }
                mAudioVoice.setText(String.valueOf(ii));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.fragment_voice_control_back){

            if (onVoiceControlCallback != null){
                // The back click reports false.
                onVoiceControlCallback.onVoiceControlBackListener(false);
            }
        }
    }

    /**
     * Every call this fragment makes passes false for the boolean; volumes arrive as slider
     * progress divided by 10.
     */
    public interface OnVoiceControlCallback{
      void onVoiceControlBackListener(boolean isBack);
      void onVideoVoiceControllCallback(boolean isVideoVoiceChange,float voice);
      void onAudioVoiceControllCallback(boolean isAudioVoiceChange,float voice);
    }
}
