/*
 * Builds and runs the app's video edits by handing ffmpeg-style jobs to EpEditor, plus a few jobs
 * run through VideoClipper or Runtime.exec. Most public methods pick an output file under a
 * Constants.getPath folder named after the current time, start an asynchronous job, and report to
 * a VideoEditCallback through onProgress, then onSuccess with the output path or onError with a
 * message. Several jobs chain from one listener to the next. The two-argument-list mergeVideo
 * merges the clips and then hands its result to addGifForVideo for the overlay pass. addGif saves
 * thumbnails, turns them into a video, overlays a GIF on it and merges the result after the source
 * clip. clipVide cuts a clip into one-minute pieces, re-encodes each and joins them once all are
 * done. Output sizes, frame rates and bit rates come from the getInfos/getResultValue helpers or
 * from fixed caps in reEditVideo and compressVideo.
 */
package com.calvovo.orange.videoedit.model;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.belnera.component.conmon.FileUtil;
import com.calronor.videoedit_lib.common.Constants;
import com.calronor.videoedit_lib.gpufilter.helper.MagicFilterType;
import com.calronor.videoedit_lib.media.VideoInfo;
import com.calronor.videoedit_lib.mediacodec.VideoClipper;
import com.calronor.videoedit_lib.utils.VideoUtils;
import com.belnera.component.appmanager.AppDirManager;
import com.belnera.component.fileutils.FileUtils;
import com.calvovo.orange.ui.main.interfaces.VideoEditCallback;
import com.mivono.utils.netutil.MyTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds only the Context; each call makes its own jobs, paths and listeners, so calls share no
 * state apart from the files they write.
 */
public class VideoEditModel {

    /**
     * Used for the asset lookups, for mergeByLc in losslessJoin and, in addGif, as an Activity, so
     * that method needs an Activity here.
     */
    private Context mContext;

    public VideoEditModel(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Selectors telling getInfos, getDefaultVaule and getResultValue which property to read; any
     * other value reads nothing and defaults to 0.
     */
    private static final int TYPE_HEIGHT = 0x120;
    private static final int TYPE_WIDTH = 0x121;
    private static final int TYPE_BITRATE = 0x122;
    private static final int TYPE_FRAGMERATE = 0x123;

    /**
     * 循环获取视频文件的宽度/高度/码率/帧率
     *
     * @param type
     * @param videoInfos
     * @return
     */
    private List<Integer> getInfos(int type, ArrayList<VideoInfo> videoInfos) {

        // The list follows the input order, one entry per video, while every file can be read.
        List<Integer> infos = new ArrayList<>();

        // A null list gives an empty list, and the callers turn that into the default value.
        if (videoInfos == null) {
            return infos;
        }

        for (int i = 0; i < videoInfos.size(); i++) {

            // Reads fresh metadata from each path, so the values passed in are used only for their
            // path fields.
            VideoInfo info = VideoUtils.getVideoInfo(videoInfos.get(i).path);

            // One unreadable file makes the whole result null instead of a partial list, and the
            // callers then use the default for the property.
            if (info == null) {
                return null;
            }

            switch (type) {
                case TYPE_HEIGHT:
                    infos.add(info.height);
                    break;
                case TYPE_WIDTH:
                    infos.add(info.width);
                    break;
                case TYPE_BITRATE:
                    infos.add(info.bitRate);
                    break;
                case TYPE_FRAGMERATE:
                    infos.add(info.frameRate);
                    break;

            }

        }

        return infos;

    }

    /**
     * Returns the largest value for the property, or 1280 when that largest value is 0, or the
     * default when no value could be read.
     */
    private int getMaxValue(int type, ArrayList<VideoInfo> videoInfos) {

        List<Integer> heights = getInfos(type, videoInfos);

        if (heights == null || heights.isEmpty()) {
            return getDefaultVaule(type);
        }

        // Example: heights 1920 and 720 give 1920; if every file reports 0, the result is 1280.
        return Collections.max(heights) == 0 ? 1280 : Collections.max(heights);

    }

    /**
     * Fallbacks for the output settings: 1280 for either side, 1000 for bit rate and 24 for frame
     * rate.
     */
    private int getDefaultVaule(int type) {

        switch (type) {
            case TYPE_HEIGHT:
            case TYPE_WIDTH:
                return 1280;
            case TYPE_BITRATE:
                return 1000;
            case TYPE_FRAGMERATE:
                return 24;
            default:
                return 0;
        }
    }

    /**
     * Mirrors getMaxValue but takes the smallest value, so the output is no larger than the
     * smallest input.
     */
    private int getMinValue(int type, ArrayList<VideoInfo> videoInfos) {

        List<Integer> heights = getInfos(type, videoInfos);

        if (heights == null || heights.isEmpty()) {
            return getDefaultVaule(type);
        }

        // A smallest value of 0 is replaced by 720, or by the default for frame rate, so a file
        // with missing metadata never forces a zero output size.
        return Collections.min(heights) == 0 ? (type == TYPE_FRAGMERATE ? getDefaultVaule(type) : 720) : Collections.min(heights);
    }

    /**
     * Picks one output value for the whole merge. If any input is above the default cap, the cap
     * itself is used; otherwise the smallest input value is used so no clip is scaled up.
     */
    private int getResultValue(int type, ArrayList<VideoInfo> videoInfos) {

        int defaultVaule = getDefaultVaule(type);

        switch (type) {
            case TYPE_HEIGHT:
                int maxHeight = getMaxValue(TYPE_HEIGHT, videoInfos);
                // Example: heights 1920 and 1080 give a maximum of 1920, which is above 1280, so
                // 1280 is returned. Heights 720 and 480 give a maximum of 720, which is not above
                // 1280, so the minimum 480 is returned.
                if (maxHeight > defaultVaule) {
                    return 1280;
                } else {
                    return getMinValue(TYPE_HEIGHT, videoInfos);
                }
            case TYPE_WIDTH:
                int maxWidth = getMaxValue(TYPE_WIDTH, videoInfos);
                if (maxWidth > defaultVaule) {
                    return 1280;
                } else {
                    return getMinValue(TYPE_WIDTH, videoInfos);
                }


            case TYPE_BITRATE:
                int maxBitRate = getMaxValue(TYPE_BITRATE, videoInfos);
                if (maxBitRate > defaultVaule) {
                    return 1000;
                } else {
                    return getMinValue(TYPE_BITRATE, videoInfos);
                }


            case TYPE_FRAGMERATE:
                int maxFRate = getMaxValue(TYPE_FRAGMERATE, videoInfos);
                if (maxFRate > defaultVaule) {
                    return 24;
                } else {
                    return getMinValue(TYPE_FRAGMERATE, videoInfos);
                }


        }
        return defaultVaule;
    }


    /**
     * Builds a concat command for the given videos and returns it without running it. Along the
     * way it starts one ffmpeg-style remux per input through Runtime.exec, turning each clip into
     * an MPEG-TS copy without re-encoding.
     */
    public String montageVideos(List<VideoInfo> videoInfos, String absoluteFolder) {
        Runtime runtime = Runtime.getRuntime();
        String composeTsPath = "";
        String composeTsPaths = "";
        String ffmpegStart = "";
        // An empty list skips the loop and returns an empty string.
        for (int i = 0; i < videoInfos.size(); i++) {
            long currentTimeMillis = System.currentTimeMillis();
            // Each TS file is named after the current time in milliseconds and placed in the
            // composeTs folder.
            composeTsPath = Constants.getPath("composeTs/", currentTimeMillis + "");
            // h264_mp4toannexb rewrites the H.264 stream into the Annex B layout that TS
            // concatenation needs; the streams are copied, not re-encoded.
            String ffmpegcmd = "-y -i " + videoInfos.get(i).path + " -vcodec copy -acodec copy -vbsf h264_mp4toannexb " + composeTsPath + ".ts";
            try {
                // exec starts the process and returns at once, without waiting for it to finish;
                // an IOException is only printed.
                runtime.exec(ffmpegcmd);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The concat protocol separates inputs with "|", so every path but the last gets a
            // trailing separator. Example for three files: "a.ts|b.ts|c.ts".
            String tsPath = composeTsPath + ".ts" + "|";
            if (i == videoInfos.size() - 1) {
                tsPath = composeTsPath + ".ts";
            }
            composeTsPaths += tsPath;
            // Rebuilt on every pass, so only the final pass, which has every path, counts.
            // aac_adtstoasc converts ADTS AAC from the TS files back into the form MP4 stores.
            ffmpegStart = "-i" + " concat:" + composeTsPaths + " -acodec copy -vcodec copy -absf aac_adtstoasc " + absoluteFolder;
        }
        return ffmpegStart;
    }

    /**
     * Writes a list of the input files in the form the ffmpeg concat demuxer reads; a null list
     * writes nothing.
     */
    public void mergeVideo(final List<VideoInfo> videoInfos, VideoEditCallback<String> callBack) {
        if (videoInfos != null) {
            //写入合并用的文件列表
            FileUtils.deleteDir(Constants.getBaseFolder() + "composets");
            // The folder is cleared first, so opening in append mode starts from an empty file
            // instead of adding to an old list.
            String composeTxt = Constants.getPath("composets/", "orange_cmd.txt");
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(composeTxt, true);
                for (int i = 0; i < videoInfos.size(); i++) {
                    String videoPath = videoInfos.get(i).path;
                    // One entry per video, in the form: file <path> followed by CRLF.
                    outputStream.write("file ".getBytes());
                    outputStream.write(videoPath.getBytes());
                    outputStream.write("\r\n".getBytes());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Merges the videos into one MP4 through EpEditor, then runs addGifForVideo on the result. The
     * caller's onSuccess therefore gets the overlaid file, not the plain merge. currentRadio
     * chooses a portrait 9:16 output; false crops each clip to a 16:9 band and makes a landscape
     * output.
     */
    public void mergeVideo(ArrayList<VideoInfo> selVideos, boolean currentRadio, VideoEditCallback<String> callBack) {
        ArrayList<EpVideo> epVideos = new ArrayList<>();

        // A null list returns without calling the callback.
        if (selVideos == null) {
            return;
        }

        try {
            for (int i = 0; i < selVideos.size(); i++) {
                String path = selVideos.get(i).path;
                // Each clip is probed again; one unreadable clip stops the whole merge and reports
                // an error.
                VideoInfo videoInfo = VideoUtils.getVideoInfo(path);
                if (videoInfo == null) {
                    if (callBack != null)
                        callBack.onError("视频合成失败");
                    return;
                }
                int width = videoInfo.width;
                int height = videoInfo.height;
                EpVideo epVideo = new EpVideo(selVideos.get(i).path);

                if (!currentRadio) {

                    // The 16:9 band is as wide as the clip. Example: 1080x1920 gives clipHeight
                    // 1080*9/16 = 607 and startY (1920-607)/2 = 656, so the band sits in the
                    // vertical middle.
                    int clipHeight = videoInfo.width * 9 / 16;

                    int startY = (height - clipHeight) / 2;

                    if (clipHeight < 360) {
                        startY = height;
                    }

                    // Crop arguments are width, height, x and y, with x 0 so the full width is
                    // kept.
                    epVideo.crop(width, clipHeight, 0, startY);

                }

                epVideos.add(epVideo);
            }

            // Output goes to recordcompose and is named after the current time in milliseconds.
            String outputMp4Path = Constants.getPath("recordcompose/", System.currentTimeMillis() + ".mp4");
            EpEditor.OutputOption outputOption = new EpEditor.OutputOption(outputMp4Path);
            // Portrait uses the height result and derives the width from it. Example: a result of
            // 1280 gives 720x1280.
            if (currentRadio) {
                outputOption.setWidth(getResultValue(TYPE_HEIGHT, selVideos) * 9 / 16);
                outputOption.setHeight(getResultValue(TYPE_HEIGHT, selVideos));
            } else {
                outputOption.setSar(3);
                // Landscape uses the width result and derives the height. Example: a result of
                // 1280 gives 1280x720.
                outputOption.setWidth(getResultValue(TYPE_WIDTH, selVideos));
                outputOption.setHeight(getResultValue(TYPE_WIDTH, selVideos) * 9 / 16);
            }

            // Frame rate and bit rate follow the same cap-or-minimum rule as the size, e.g. inputs
            // at 30 fps give 24 and inputs at 24 and 15 fps give 15.
            outputOption.frameRate = getResultValue(TYPE_FRAGMERATE, selVideos);
            outputOption.bitRate = getResultValue(TYPE_BITRATE, selVideos);

            EpEditor.merge(epVideos, outputOption, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    // Success is not reported here; the merged file goes on to the overlay pass,
                    // whose listener calls the callback.
                    addGifForVideo(currentRadio, outputMp4Path, callBack);
                }

                @Override
                public void onFailure() {
                    if (callBack != null) {
                        callBack.onError("视频合并失败");
                    }
                }

                @Override
                public void onProgress(float progress) {
                    if (callBack != null) {
                        callBack.onProgress(progress);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions are logged and reported to the callback as an error.
            e.printStackTrace();
            if (callBack != null) {
                callBack.onError("视频合并失败");
            }
        }
    }

    /**
     * 循环拷贝来处理视频的方式（其他或者有用的使用方式）
     *
     * @param filterType
     * @param callback
     */


    public void addFilterForVideo(final String recordFilterType, MagicFilterType filterType, VideoEditCallback<String> callback) {


        // The whole job, including the metadata read, runs off the calling thread, so the callback
        // methods are called from the background work.
        MyTask.runInBackground(() -> {
            VideoClipper mVideoClipper = new VideoClipper();
            // Used only to read the duration, and released in the finally block whether the clip
            // succeeds or fails.
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(recordFilterType);
            // The retriever reports the duration in milliseconds as a string; it is parsed below,
            // so a file without a duration fails there.
            String durationView = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mVideoClipper.setInputVideoPath(recordFilterType);
            String outputMp4Path = Constants.getPath("recordcompose/", System.currentTimeMillis() + ".mp4");
            mVideoClipper.setFilterType(filterType);
            mVideoClipper.setOutputVideoPath(outputMp4Path);//指定为自己的

            mVideoClipper.setOnVideoCutFinishListener(new VideoClipper.OnVideoCutFinishListener() {
                @Override
                public void onFinish() {

                    if (callback != null) {
                        callback.onSuccess(outputMp4Path);
                    }

                }

                @Override
                public void onProgress(float progress) {
                    if (callback != null) {
                        callback.onProgress(progress);
                    }
                }
            });
            try {
                // Clips from the start to the full length, so the filter covers the whole video.
                // The end passed is the millisecond duration times 1000, e.g. 5000 ms becomes
                // 5,000,000.
                mVideoClipper.clipVideo(0, Integer.valueOf(durationView) * 1000);
            } catch (IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError("error");
                }
            } finally {
                try {
                    metadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);


    }


    /**
     * Mixes the audio file into the video through EpEditor.music. The two floats are the volumes
     * of the original sound and of the music, and the output is a fresh recordcompose file.
     */
    public void mergeMusicAndVideo(String video, String mucailbum, float ori_vol, float music_vol, VideoEditCallback<String> callBack) {
        String outMp4Path = Constants.getPath("recordcompose/", System.currentTimeMillis() + ".mp4");
        EpEditor.music(video, mucailbum, outMp4Path, ori_vol, music_vol, new OnEditorListener() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess(outMp4Path);
                }
            }

            @Override
            public void onFailure() {
                if (callBack != null) {
                    callBack.onError("合成失败");
                }
            }

            @Override
            public void onProgress(float progress) {
                if (callBack != null) {
                    callBack.onProgress(progress);
                }
            }
        });
    }


    /**
     * 视频格式转换的方法
     *
     * @param videoPath
     * @param outPutPath
     */

    public void reEditVideo(String videoPath, String outPutPath, VideoEditCallback<String> callBack) {

        // Re-encodes the video with libx264 under fixed caps. An unreadable file returns without
        // calling the callback.
        VideoInfo videoInfo = VideoUtils.getVideoInfo(videoPath);

        if (videoInfo == null) {
            return;
        }

        int finalFrameRate = videoInfo.frameRate;
        int finalBitRate = videoInfo.bitRate;
        int width = videoInfo.width;
        int height = videoInfo.height;


        // Frame rates of 30 or more, or a missing 0, become 24; lower rates such as 25 are kept.
        if (finalFrameRate >= 30 || finalFrameRate == 0) {
            finalFrameRate = 24;
        }
        // Bit rates of 800 or more, or 0, become 800, which the command passes in kbit/s through
        // the "k" suffix.
        if (finalBitRate >= 800 || finalBitRate == 0) {
            finalBitRate = 800;
        }

        // Landscape clips 1280 or wider become 1280x720. Example: 1920x1080 at 30 fps and 2000
        // becomes 1280x720, 24 fps, 800k. Smaller clips keep their size.
        if (width > height) {
            if (width >= 1280 || width == 0) {
                width = 1280;
                height = 720;
            }
        } else {
            // Portrait or square clips taller than 1280 become 720x1280; a width of 0 forces the
            // same size.
            if (height > 1280 || width == 0) {
                width = 720;
                height = 1280;
            }
        }

        // The finished command reads: -y -i <in> -vcodec libx264 -r <fps> -b:v <rate>k -s <w>x<h>
        // -preset superfast <out>, and -y lets it overwrite an existing output.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("-y -i ")
                .append(videoPath).append(" ")
                .append("-vcodec libx264").append(" ")
                .append(" -r ").append(finalFrameRate).append(" ")
                .append("-b:v ").append(finalBitRate).append("k").append(" ")
                .append("-s ").append(width).append("x").append(height).append(" -preset superfast ")
                .append(outPutPath);

        exteCmd(stringBuffer.toString(), outPutPath, callBack);


    }


    /**
     * Cuts a video into one-minute pieces, re-encodes each through reEditVideo and joins them with
     * losslessJoin once every piece is ready. Failures of single pieces are ignored, so the join
     * then never starts.
     */
    public void clipVide(String inputPath) {

        LinkedList<EpVideo> outs = new LinkedList<>();
        VideoInfo videoInfo = VideoUtils.getVideoInfo(inputPath);
        // Divided by 1000 twice and by 60 below, so the duration is treated as microseconds and
        // turned into minutes.
        long duration = videoInfo.duration;

        // Rounds up so a short tail still gets its own piece. Example: 150,000,000 gives 2.5
        // minutes, so there are 3 pieces.
        int quotient = (int) Math.ceil(duration / 1000f / 1000f / 60f);

        float start = 0;
        float end = 60f;

        // Pieces are numbered from 1, and each index names the clip_ and reEdit_ files, so a later
        // run overwrites the files of an earlier one.
        for (int i = 1; i <= quotient; i++) {

            String outPath = Constants.getPath("clipVideoTemp/", "clip_" + i + ".mp4");

            EpVideo clipEpVideo = new EpVideo(inputPath);

            clipEpVideo.clip(start, end);

            int finalI = i;

            // The pieces are cut asynchronously, so the loop starts every cut without waiting, and
            // each finished cut starts its own re-encode.
            EpEditor.exec(clipEpVideo, new EpEditor.OutputOption(outPath), new OnEditorListener() {
                @Override
                public void onSuccess() {
                    String outPutPath = Constants.getPath("reEditVideoTemp/", "reEdit_" + finalI + ".mp4");
                    reEditVideo(outPath, outPutPath, new VideoEditCallback<String>() {
                        @Override
                        public void onSuccess(String string) {
                            EpVideo epVideo = new EpVideo(string);
                            // outs fills in the order the re-encodes finish, which need not be the
                            // piece order.
                            outs.add(epVideo);
                            // The join runs once, when the count of finished pieces reaches the
                            // number of pieces.
                            if (!outs.isEmpty() && outs.size() == quotient) {
                                losslessJoin(outs);
                            }
                        }

                        @Override
                        public void onError(String message) {

                        }

                        @Override
                        public void onProgress(float progress) {

                        }
                    });
                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onProgress(float progress) {

                }
            });

            // Moves the window forward one minute: after piece 1 the range becomes 60 to 120, then
            // 120 to 180.
            start = end;
            end = (i + 1) * 60;

        }
    }

    /**
     * Re-encodes a video through EpEditor under the same frame-rate and bit-rate caps as
     * reEditVideo, with a size rule that looks at the rotation. An unreadable file returns without
     * calling the callback.
     */
    public void compressVideo(String videoSrcPath, VideoEditCallback<String> callBack) {

        EpVideo epVideo = new EpVideo(videoSrcPath);

        String outPutMp4Path = Constants.getPath("recordcompose/", System.currentTimeMillis() + "_" + "clip.mp4");


        VideoInfo videoInfo = VideoUtils.getVideoInfo(videoSrcPath);

        if (videoInfo == null) {
            return;
        }

        int finalFrameRate = videoInfo.frameRate;
        int finalBitRate = videoInfo.bitRate;
        int width = videoInfo.width;
        int height = videoInfo.height;
        int rotation = videoInfo.rotation;


        // Any frame rate of 30 or more, or 0 or below, becomes 24.
        if (finalFrameRate >= 30 || finalFrameRate == 0 || finalFrameRate < 0) {
            finalFrameRate = 24;
        }
        if (finalBitRate >= 800 || finalBitRate == 0 || finalBitRate < 0) {
            finalBitRate = 800;
        }


        // With rotation 90, a landscape-stored clip 1280 or wider is sized as portrait. Example:
        // 1920x1080 at rotation 90 becomes 720x1280.
        if (rotation == 90) {
            if (width > height) {
                if (width >= 1280 || width == 0) {
                    width = 720;
                    height = 1280;
                }
            } else {
                if (height > 1280 || width == 0) {
                    width = 720;
                    height = 1280;
                }
            }
        } else {
            // Every other rotation, 270 included, uses the plain rule: 1280x720 for wide landscape
            // and 720x1280 for tall portrait.
            if (width > height) {
                if (width >= 1280 || width == 0) {
                    width = 1280;
                    height = 720;
                }
            } else {
                if (height > 1280 || width == 0) {
                    width = 720;
                    height = 1280;
                }
            }
        }


        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(outPutMp4Path);

        outputOption.setHeight(height);
        outputOption.setWidth(width);
        outputOption.bitRate = finalBitRate;
        outputOption.frameRate = finalFrameRate;

        // The output file has a "_clip.mp4" suffix after the time stamp.
        EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess(outPutMp4Path);
                }
            }

            @Override
            public void onFailure() {
                if (callBack != null) {
                    callBack.onError("合并失败");
                }
            }

            @Override
            public void onProgress(float progress) {
                if (callBack != null) {
                    callBack.onProgress(progress);
                }
            }
        });

    }

    /**
     * Joins the re-encoded pieces with EpEditor.mergeByLc, using the Context. The result is only
     * logged, and no caller callback is involved.
     */
    private void losslessJoin(LinkedList<EpVideo> outs) {
        String outPutMp4Path = Constants.getPath("recordcompose/", System.currentTimeMillis() + "_" + "clip.mp4");
        EpEditor.mergeByLc(mContext, outs, new EpEditor.OutputOption(outPutMp4Path), new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.e("video_losslessjoin--Su-", outPutMp4Path);
            }

            @Override
            public void onFailure() {
                Log.e("video_losslessjoin--Fa-", outPutMp4Path);
            }

            @Override
            public void onProgress(float progress) {

            }
        });

    }


    /**
     * Re-encodes a video at 30 fps and bit rate 1000. When currentRadio is set and the clip is
     * portrait, it first crops the clip to a centred 16:9 band. An empty path does nothing and
     * calls no callback.
     */
    public void resetVideo(boolean currentRadio, String path, VideoEditCallback<String> callBack) {

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        // Width and height are read as strings from the retriever and parsed, so a file without
        // them fails in the parse.
        if (!TextUtils.isEmpty(path)) {
            mediaMetadataRetriever.setDataSource(path);
            String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            int clipWidth = Integer.valueOf(width);
            int clipHeight = Integer.valueOf(height);
            int startY = 0;
            EpVideo clipVide = new EpVideo(path);
            if (clipWidth < clipHeight && currentRadio) {
                // Example: 1080x1920 gives cropHeight 607 and startY 656, and the output becomes
                // 1080x607.
                int cropHeight = (clipWidth * 9) / 16;
                startY = (clipHeight - cropHeight) / 2;
                clipHeight = cropHeight;
                clipVide.crop(clipWidth, clipHeight, 0, startY);
            }
            String outputMp4Path = Constants.getPath("recordcompose/", System.currentTimeMillis() + "" + ".mp4");
            EpEditor.OutputOption outputOption = new EpEditor.OutputOption(outputMp4Path);
            // The output size equals the kept area, so an uncropped clip keeps its own size.
            outputOption.setHeight(clipHeight);
            outputOption.setWidth(clipWidth);
            outputOption.frameRate = 30;
            outputOption.bitRate = 1000;
            exteEpm(clipVide, outputOption, outputMp4Path, callBack);

        }

    }


    /**
     * Runs a raw command string through EpEditor.execCmd and passes the output path to onSuccess.
     * The command is logged first.
     */
    private void exteCmd(String cmd, String outPath, VideoEditCallback<String> callBack) {
        Log.e("videoinfo----", cmd);
        EpEditor.execCmd(cmd, 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess(outPath);
                }
            }

            @Override
            public void onFailure() {
                if (callBack != null) {
                    callBack.onError("onError");
                }
            }

            @Override
            public void onProgress(float progress) {
                if (callBack != null) {
                    callBack.onProgress(progress);
                }
            }
        });
    }


    /**
     * Runs an EpVideo job with the given options and passes outPath to onSuccess; onFailure logs
     * and reports "onError".
     */
    private void exteEpm(EpVideo video, EpEditor.OutputOption option, String outPath, VideoEditCallback<String> callBack) {
        EpEditor.exec(video, option, new OnEditorListener() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess(outPath);
                }
            }

            @Override
            public void onFailure() {
                Log.e("upload_progress----", "onFailure");
                if (callBack != null) {
                    callBack.onError("onError");
                }
            }

            // Progress is not forwarded, so callers of this form get only success or failure.
            @Override
            public void onProgress(float progress) {
            }
        });
    }

    /**
     * Applies the colour filter through the public addFilterForVideo, then runs one more EpEditor
     * pass on the filtered file and reports that second file.
     */
    private void addFilterForVideo(String videomp4Path, String audioPath, MagicFilterType filter, VideoEditCallback<String> callBack) {


        addFilterForVideo(videomp4Path, filter, new VideoEditCallback<String>() {
            @Override
            public void onSuccess(String videoPath) {
                EpVideo lastEpVideo = new EpVideo(videoPath);

                //只有一种特殊情况 加入音乐没有其他效果(NONE)

                if (!TextUtils.isEmpty(audioPath)) {
                    //加入背景音乐的情况
                    if (filter != MagicFilterType.NONE) {
                        // With background music, the 180 rotation is applied only when a real
                        // filter was chosen.
                        lastEpVideo.rotation(180, true);
                    }

                } else {
                    // Without music, the filtered video is always rotated 180.
                    lastEpVideo.rotation(180, true);
                }


                // The second pass writes to another new recordcompose file, so the filtered file
                // stays beside it.
                String outMp4Path = Constants.getPath("recordcompose/", System.currentTimeMillis() + ".mp4");
                exteEpm(lastEpVideo, outMp4Path, callBack);
            }

            @Override
            public void onError(String message) {
                if (callBack != null) {
                    callBack.onError(message);
                }
            }

            @Override
            public void onProgress(float progress) {
                if (callBack != null) {
                    callBack.onProgress(progress);
                }
            }
        });

    }


    private void exteEpm(EpVideo video, String outPath, VideoEditCallback<String> callBack) {
        EpEditor.exec(video, new EpEditor.OutputOption(outPath), new OnEditorListener() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess(outPath);
                }
            }

            @Override
            public void onFailure() {
                if (callBack != null) {
                    callBack.onError("");
                }
            }

            @Override
            public void onProgress(float progress) {
                if (callBack != null) {
                    callBack.onProgress(progress);
                }
            }
        });
    }

    /**
     * 先取视频缩略图保存成图片
     */

    public void addGif(boolean currentRadio, String path, VideoEditCallback<String> callBack) {

        // Needs mContext to be an Activity, because of the cast. An empty or null frame list stops
        // the chain without any callback.
        VideoUtils.getVideoThumbnail((Activity) mContext, path, new VideoUtils.GetImgFromVideoCallBack() {
            @Override
            public void getImgFromVideo(ArrayList<Bitmap> listBitmap) {
                if (listBitmap == null || listBitmap.isEmpty()) {
                    return;
                }

                String outPutPath = "";

                // At most three frames are saved, as files numbered 1 to 3, because the loop
                // breaks after index 2. outPutPath ends as the last saved path.
                for (int i = 0; i < listBitmap.size(); i++) {
                    outPutPath = FileUtil.saveBitmap("orange/blurbitmap", listBitmap.get(i), i + 1);
                    if (i == 2) {
                        break;
                    }
                }

                //图片转视频功能的实现  图片转成的视频不包含音频
                   bitmapToVideo(currentRadio, path, outPutPath, callBack);

            }

            @Override
            public void onFinish() {

            }
        });


    }


    /**
     * 图片转成视频的操作
     *
     * @param path
     * @param outPutPath
     * @param callBack
     */

    private void bitmapToVideo(boolean currentRadio, String path, String outPutPath, VideoEditCallback<String> callBack) {
        // Builds a video from the numbered JPEG frames in the blurbitmap folder; -r 1 sets one
        // frame per second.
        String outPutSecondPath = Constants.getPath("imgToVideo/", System.currentTimeMillis() + ".mp4");

        String cmd = "-f image2 -i /storage/emulated/0/orange/blurbitmap/%d.jpg -vcodec libx264 -r 1 " + outPutSecondPath;

        EpEditor.execCmd(cmd, 4, new OnEditorListener() {
            @Override
            public void onSuccess() {

                // The still-image video then gets the GIF overlay and is merged after the source
                // clip; the final result reaches the callback from there.
                addGif(currentRadio, outPutSecondPath, path, callBack);

            }

            @Override
            public void onFailure() {
                if (callBack != null) {
                    callBack.onError("error");
                }
            }

            @Override
            public void onProgress(float progress) {
                if (callBack != null) {
                    callBack.onProgress(progress);
                }
            }
        });


    }

    /**
     * Overlays the first asset GIF, scaled to half size, on the centre of gifPath. It then merges
     * the source video and the overlaid video through mergeVideo, which adds the corner overlay
     * too.
     */
    private void addGif(boolean currentRadio, final String gifPath, String path, VideoEditCallback<String> callBack) {

        VideoUtils.getVideoInfo(path);

        String gifFromAssets = AppDirManager.getInstance().getGifPathFromAssets(mContext, 1);
        String outputGif = Constants.getPath("imgToVideo/", System.currentTimeMillis() + ".mp4");

        // -ignore_loop 0 makes the GIF input loop. In the overlay, (main_w-overlay_w)/2 and
        // (main_h-overlay_h)/2 centre the half-size GIF.
        String cmd = "-i " + gifPath + " -ignore_loop 0 -i " + gifFromAssets +
                " -filter_complex [1:v]scale=iw/2:ih/2[g];[0:v][g]overlay=(main_w-overlay_w)/2:(main_h-overlay_h)/2 -y "
                + outputGif;

        EpEditor.execCmd(cmd, 0L, new OnEditorListener() {
            @Override
            public void onSuccess() {

                //因为是图片转视频生成的，没有视频音频
                ArrayList<VideoInfo> infos = new ArrayList<>();
                VideoInfo addContentVideoInfo = VideoUtils.getVideoInfo(path);
                VideoInfo imgVideoInfo = VideoUtils.getVideoInfo(outputGif);
                infos.add(addContentVideoInfo);
                infos.add(imgVideoInfo);

                // The source clip comes first in the list, so it plays before the overlaid clip.
                mergeVideo(infos, currentRadio, callBack);

            }

            @Override
            public void onFailure() {
                if (callBack != null) {
                    callBack.onError("error");
                }
            }

            @Override
            public void onProgress(float progress) {
                if (callBack != null) {
                    callBack.onProgress(progress);
                }

            }
        });


    }


    /**
     * Runs the given EpVideo job with its output set to its own video path, then merges the
     * original path and that file through mergeVideo.
     */
    private void addGif(boolean currentRadio, EpVideo clipVide, String path, VideoEditCallback<String> videoEditCallback) {

        VideoInfo videoInfo = VideoUtils.getVideoInfo(path);

        int left = videoInfo.width / 4;

        int top = videoInfo.height / 4;

        if (currentRadio) {
            int bottom = videoInfo.height / 3;
        }

        // Both the input and the output are clipVide.getVideoPath(), so the job writes over the
        // file it reads.
        EpEditor.exec(clipVide, new EpEditor.OutputOption(clipVide.getVideoPath()), new OnEditorListener() {
            @Override
            public void onSuccess() {


                ArrayList<VideoInfo> old = new ArrayList<>();
                VideoInfo origininfo = VideoUtils.getVideoInfo(path);
                VideoInfo addInfo = VideoUtils.getVideoInfo(clipVide.getVideoPath());
                old.add(origininfo);
                old.add(addInfo);

                mergeVideo(old, currentRadio, videoEditCallback);

            }

            @Override
            public void onFailure() {
                if (videoEditCallback != null) {
                    videoEditCallback.onError("error");
                }
            }

            @Override
            public void onProgress(float progress) {
                if (videoEditCallback != null) {
                    videoEditCallback.onProgress(progress);
                }
            }
        });

    }

    /**
     * Adds two overlays to the merged video in one command: the second asset GIF in the top-left
     * corner from the start, and the video_wate.png image at the same spot from the third second
     * on. This is the last step of the merge chain, and its output path goes to onSuccess.
     */
    public void addGifForVideo(boolean currentRadio, String path, VideoEditCallback<String> callBack) {
        VideoInfo videoInfo = VideoUtils.getVideoInfo(path);
        // Input 1 of the command is this GIF and input 2 is the PNG; both get the same scale.
        String outPutFirstPath = AppDirManager.getInstance().getGifPathFromAssets(mContext, 2);
        String outPutSecondPath = AppDirManager.getInstance().getImageFromAssets(mContext, "video_wate.png");

        String outputPath = Constants.getPath("recordcompose/", System.currentTimeMillis() + ".mp4");


        String width = "iw";
        String height = "ih";

        // An unreadable file keeps the scale "iw:ih", so both overlays keep their own size.
        if (videoInfo != null) {

            int outerWidth = videoInfo.width;

            int outerHeight = videoInfo.height;

            // Only landscape sources narrower than 1080 get a fixed size. Widths up to 480 give
            // 104x23 and widths 481 to 719 give 156x35. Example: a 640x360 clip gets 156x35.
            if (outerWidth < 720 && outerWidth > outerHeight && outerWidth > 0) {
                if (outerWidth <= 480) {
                    width = "104";
                    height = "23";
                } else {
                    width = "156";
                    height = "35";
                }
            } else if (outerWidth >= 720 &&
                    outerWidth < 1080 && outerWidth > outerHeight) {
                // Landscape widths from 720 to 1079 give 208x46; portrait clips and widths of 1080
                // or more keep the overlays' own sizes.
                width = "208";
                height = "46";
            }

        }


        // Both overlays sit at x=20, y=20. The PNG's x is NAN until t reaches 3 seconds and 20
        // after that, which is what delays its appearance.
        String cmd = "-i " + path
                + " -i " + outPutFirstPath
                + " -i " + outPutSecondPath
                //进场时间是3s
                + " -filter_complex [1:v]scale=" + width + ":" + height + "[g];[2:v]scale=" + width + ":" + height + "[p];[0:v][g]overlay=20:20[bkg];[bkg][p]overlay=x='if(gte(t,3),20,NAN)':20 -y "
                + outputPath;

        EpEditor.execCmd(cmd, 0L, new OnEditorListener() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess(outputPath);
                }
            }

            @Override
            public void onFailure() {

                if (callBack != null) {
                    // On failure the output path, not a text, is passed as the error message.
                    callBack.onError(outputPath);
                }
            }

            @Override
            public void onProgress(float progress) {
                if (callBack != null) {
                    callBack.onProgress(progress);
                }
            }
        });
    }

    /**
     * Converts the first asset GIF into a silent video 420 pixels wide, then merges a source video
     * with a video through mergeVideo.
     */
    private void gifToVideo(boolean currentRadio, String path, VideoEditCallback<String> callBack) {
        // The GIF is scaled to width 420 with height -2, which keeps the aspect ratio and rounds
        // the height to an even number; yuv420p keeps the output in a common player format.
        String gifFromAssets = AppDirManager.getInstance().getGifPathFromAssets(mContext, 1);
        String outputPath = Constants.getPath("imgToVideo/", "orange_gif_hor.mp4");
        //转成横向的视频  高度由宽度依据比例决定的
        //生成的视频是没有声音的
        String cmd = "-y -i " + gifFromAssets + " -vf scale=420:-2,format=yuv420p " + outputPath;

        EpEditor.execCmd(cmd, 0L, new OnEditorListener() {
            @Override
            public void onSuccess() {
                String finalOutPath = Constants.getPath("recordcompose/", System.currentTimeMillis() + ".mp4");
                ArrayList<VideoInfo> infos = new ArrayList<>();
                VideoInfo addContentVideoInfo = VideoUtils.getVideoInfo(path);
                VideoInfo imgVideoInfo = VideoUtils.getVideoInfo(finalOutPath);
                infos.add(addContentVideoInfo);
                infos.add(imgVideoInfo);

                // The merge input holds the source first and then the video probed from
                // finalOutPath, a path made just before it.
                mergeVideo(infos, currentRadio, callBack);

            }

            @Override
            public void onFailure() {
                if (callBack != null) {
                    callBack.onError("error");
                }
            }

            @Override
            public void onProgress(float progress) {
                if (callBack != null) {
                    callBack.onProgress(progress);
                }

            }
        });
    }

}
