/*
 * Reads video metadata, scans folders for video files, pulls thumbnail frames and previews colour
 * filters on bitmaps. getVideoInfo and the thumbnail methods each open their own
 * MediaMetadataRetriever and release it in a finally block through release. They read numbers
 * through parse, so missing or non-numeric metadata becomes 0 rather than an exception.
 * getVideoFile builds on getVideoInfo and adds only the files it can read. The thumbnail methods
 * work on a new thread and deliver their results through the callback interfaces on the activity's
 * UI thread, while getGPUImageResult draws a copy through the matrix that colorMatrix builds for a
 * filter type.
 */
package com.calronor.videoedit_lib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.calronor.videoedit_lib.gpufilter.helper.MagicFilterType;
import com.calronor.videoedit_lib.media.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 *@描述：视频信息、缩略图、滤镜预览
 */
public class VideoUtils {
    /**
     * Most frames getVideoThumbnail pulls from one video, spread evenly over its length.
     */
    private static final int MAX_THUMBNAILS = 20;

    /**
     * Reads the metadata of a local video. Duration is in microseconds, bitRate in kbps and
     * videoSize in bytes; frameRate is 0 when the container does not state it. Returns null when
     * the file is missing or cannot be read.
     */
    public static VideoInfo getVideoInfo(String path) {
        // A directory or a missing path returns null before any retriever is created.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            VideoInfo info = new VideoInfo();
            info.path = path;
            // The retriever gives milliseconds, and multiplying by 1000 gives microseconds, so
            // "65000" becomes 65000000; a missing duration gives 0.
            info.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
            info.width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.rotation = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // The retriever gives bits per second, and dividing by 1000 gives kbps, so 2500000
            // becomes 2500.
            info.bitRate = (int) (parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)) / 1000);
            // The frame rate is read from the video track's format through a MediaExtractor, which
            // opens the file a second time.
            info.frameRate = readFrameRate(path);
            // The size is the file's length on disk in bytes, not a value derived from bit rate
            // and duration.
            info.videoSize = new File(path).length();
            return info;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure alike, so the retriever is released even when null is
            // returned.
            release(retriever);
        }
    }

    /**
     * Adds every video file under dir (sub-folders included) to list, skipping paths already in
     * it, and returns the list (a new one when list is null).
     */
    public static List<VideoInfo> getVideoFile(List<VideoInfo> list, File dir) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // listFiles gives null for a non-directory or an unreadable folder, and a null dir is
        // treated the same way; in each case the list comes back unchanged.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // The recursive call adds into the same list, so its return value is not needed;
                // sub-folders are filled in depth-first as they are met.
                getVideoFile(list, file);
                continue;
            }
            // Lowercasing makes the suffix check ignore case, so "CLIP.MP4" matches.
            String name = file.getName().toLowerCase();
            if (!(name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mkv")
                    || name.endsWith(".mov") || name.endsWith(".avi"))) {
                continue;
            }
            String path = file.getAbsolutePath();
            // The duplicate check is a linear scan by absolute path, so calling again with the
            // same list and folder adds nothing new.
            if (contains(list, path)) {
                continue;
            }
            // Each accepted file opens a retriever and an extractor on the caller's thread, so
            // scanning a large tree takes time.
            VideoInfo info = getVideoInfo(path);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Returns a copy of bitmap coloured the way the filter type looks; NONE gives a plain copy.
     */
    public static Bitmap getGPUImageResult(Context context, Bitmap bitmap, MagicFilterType type) {
        if (bitmap == null) {
            return null;
        }
        // The result is a new ARGB_8888 bitmap of the same size; the source bitmap is only read.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix(type)));
        // Drawing at 0,0 covers every pixel of result once, with the colour matrix applied to
        // each.
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * Maps each filter type to its display label; null and any type not listed, NONE among them,
     * get the same label as the default branch.
     */
    public static String FilterType2Name(MagicFilterType type) {
        if (type == null) {
            return "原图";
        }
        switch (type) {
            case WARM:
                return "温暖";
            case ANTIQUE:
                return "反转负冲";
            case COOL:
                return "清爽";
            case BRANNAN:
                return "美国";
            case FREUD:
                return "弗洛伊德";
            case HEFE:
                return "赫菲";
            case HUDSON:
                return "哈德逊";
            case INKWELL:
                return "墨水";
            case N1977:
                return "1977";
            case NASHVILLE:
                return "纳什维尔";
            case AMARO:
                return "阿玛罗";
            case BEATUTY:
                return "美人";
            case BLACKCAT:
                return "黑猫";
            case BROOKLYN:
                return "布鲁克林";
            case CALM:
                return "平静";
            case CRAYON:
                return "蜡笔";
            case EARLYBIRD:
                return "早鸟";
            case EMERALD:
                return "绿宝石";
            case EVERGREEN:
                return "绿色";
            case SKETCH:
                return "素描";
            default:
                return "原图";
        }
    }

    /**
     * Pulls frames spread evenly over the video (about one a second, at most MAX_THUMBNAILS) on a
     * worker thread, then hands the list and onFinish to the UI thread of activity.
     */
    public static void getVideoThumbnail(final Activity activity, final String path, final GetImgFromVideoCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Bitmap> bitmaps = new ArrayList<>();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    // Duration in milliseconds; missing metadata gives 0, which still yields one
                    // frame at time 0.
                    long durationMs = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    // About one frame per second, clamped to 1..MAX_THUMBNAILS: 8500 ms gives 8
                    // frames, 65000 ms gives 20, and anything under a second gives 1.
                    int count = (int) Math.max(1, Math.min(MAX_THUMBNAILS, durationMs / 1000));
                    for (int i = 0; i < count; i++) {
                        // Frame times are in microseconds, so the millisecond duration times 1000
                        // is split into count slots: for 8500 ms and 8 frames, frame 1 is at
                        // 1062500 µs, and the last slot stays short of the end.
                        // OPTION_CLOSEST_SYNC takes the nearest sync frame, so neighbouring
                        // thumbnails can be identical.
                        Bitmap frame = retriever.getFrameAtTime(durationMs * 1000 * i / count,
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        // Frames that cannot be decoded are skipped, so the list can be shorter
                        // than count.
                        if (frame != null) {
                            bitmaps.add(frame);
                        }
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    release(retriever);
                }
                // Posted whether or not extraction succeeded, so a non-null callback always gets
                // getImgFromVideo and then onFinish, both on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.getImgFromVideo(bitmaps);
                            callBack.onFinish();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Pulls the first frame on a worker thread and hands it (null when none) to the UI thread.
     */
    public static void getVideoThumb(final Activity activity, final String path, final GetImageFromVideoCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    // Time 0 with OPTION_CLOSEST_SYNC gives the first sync frame of the video.
                    frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    release(retriever);
                }
                // Copied into a final local so that the UI-thread runnable can capture it.
                final Bitmap bitmap = frame;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.getImgFromVideo(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Colour matrix standing for each filter type: saturation, contrast, red/green/blue gain and
     * a brightness offset, applied in that order.
     */
    private static ColorMatrix colorMatrix(MagicFilterType type) {
        // The defaults leave colours unchanged: saturation 1, contrast 1, unit gains and no
        // offset. NONE, null and types not listed keep them, so the copy looks like the source.
        float sat = 1f, contrast = 1f, r = 1f, g = 1f, b = 1f, offset = 0f;
        switch (type == null ? MagicFilterType.NONE : type) {
            case WARM: r = 1.1f; b = 0.85f; break;
            case ANTIQUE: sat = 0.5f; contrast = 1.2f; r = 1.05f; b = 0.9f; break;
            case COOL: r = 0.9f; b = 1.15f; break;
            case BRANNAN: sat = 0.8f; contrast = 1.25f; r = 1.05f; break;
            case FREUD: sat = 0.7f; r = 1.05f; g = 0.95f; offset = 10f; break;
            case HEFE: sat = 1.2f; contrast = 1.3f; r = 1.05f; break;
            case HUDSON: contrast = 1.1f; b = 1.1f; offset = 10f; break;
            case INKWELL: sat = 0f; contrast = 1.1f; break;
            case N1977: sat = 0.9f; r = 1.1f; g = 0.95f; offset = 15f; break;
            case NASHVILLE: contrast = 0.9f; r = 1.1f; b = 0.8f; offset = 15f; break;
            case AMARO: sat = 1.1f; b = 1.05f; offset = 15f; break;
            case BEATUTY: contrast = 0.95f; offset = 20f; break;
            case BLACKCAT: sat = 0.3f; contrast = 1.4f; offset = -20f; break;
            case BROOKLYN: contrast = 0.9f; g = 1.05f; b = 0.95f; offset = 10f; break;
            case CALM: sat = 0.6f; b = 1.05f; break;
            case CRAYON: sat = 1.5f; contrast = 1.3f; break;
            case EARLYBIRD: sat = 0.8f; r = 1.1f; b = 0.8f; break;
            case EMERALD: g = 1.15f; break;
            case EVERGREEN: r = 0.9f; g = 1.1f; b = 1.05f; break;
            case SKETCH: sat = 0f; contrast = 2f; offset = 40f; break;
            default: break;
        }
        ColorMatrix matrix = new ColorMatrix();
        // Applied first: 0 gives greyscale, as for INKWELL and SKETCH, and values above 1
        // strengthen colour.
        matrix.setSaturation(sat);
        // (1 - contrast) * 128 keeps mid-grey 128 fixed while contrast stretches values around it:
        // with contrast 1.25, 128 maps to 160 - 32 = 128. The offset then lightens or darkens
        // every channel; for SKETCH, shift is -128 + 40 = -88, so a grey of 100 becomes 2 * 100 -
        // 88 = 112.
        float shift = (1f - contrast) * 128f + offset;
        // postConcat applies this scale-and-shift after the saturation matrix. Each channel's
        // contrast is multiplied by its gain, so WARM turns red 200 into 220 and blue 200 into
        // 170, and alpha passes through.
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast * r, 0, 0, 0, shift,
                0, contrast * g, 0, 0, shift,
                0, 0, contrast * b, 0, shift,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    /**
     * Returns the frame rate of the first video track that states one, or 0 when none does or the
     * file cannot be read; the extractor is released in every case.
     */
    private static int readFrameRate(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // The MIME prefix skips audio and other non-video tracks.
                if (mime != null && mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    return format.getInteger(MediaFormat.KEY_FRAME_RATE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        return 0;
    }

    /**
     * Null entries in the list are passed over.
     */
    private static boolean contains(List<VideoInfo> list, String path) {
        for (VideoInfo info : list) {
            if (info != null && path.equals(info.path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Trims before parsing, so " 1200 " gives 1200; null or non-numeric text gives 0.
     */
    private static long parse(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Swallows any exception from release, so that inside a finally block it cannot replace the
     * method's result or the exception already being thrown.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * Callback for getVideoThumbnail; both methods run on the activity's UI thread,
     * getImgFromVideo first and then onFinish.
     */
    public interface GetImgFromVideoCallBack {
        void getImgFromVideo(ArrayList<Bitmap> bitmaps);

        void onFinish();
    }

    /**
     * Callback for getVideoThumb, called on the UI thread with the first frame, or with null when
     * none could be read.
     */
    public interface GetImageFromVideoCallBack {
        void getImgFromVideo(Bitmap bitmap);
    }
}
