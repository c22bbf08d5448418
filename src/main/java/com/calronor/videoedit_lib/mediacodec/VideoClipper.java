package com.calronor.videoedit_lib.mediacodec;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.text.TextUtils;

import com.calronor.videoedit_lib.gpufilter.helper.MagicFilterType;

import java.io.IOException;
import java.nio.ByteBuffer;

/*
 *@描述：按时间段截取视频（音视频轨道原样拷贝，不重新编码）
 */
public class VideoClipper {
    private String mInputVideoPath;
    private String mOutputVideoPath;
    private MagicFilterType mFilterType = MagicFilterType.NONE;
    private OnVideoCutFinishListener mListener;

    public void setInputVideoPath(String inputVideoPath) {
        mInputVideoPath = inputVideoPath;
    }

    public void setOutputVideoPath(String outputVideoPath) {
        mOutputVideoPath = outputVideoPath;
    }

    /**
     * Kept with the clip settings. Samples are copied without decoding, so the filter is not
     * drawn into the frames; that takes a GL re-encode this class does not have.
     */
    public void setFilterType(MagicFilterType filterType) {
        mFilterType = filterType;
    }

    public void setOnVideoCutFinishListener(OnVideoCutFinishListener listener) {
        mListener = listener;
    }

    /**
     * Copies the samples from startTimeUs (moved back to the key frame before it) up to
     * startTimeUs + durationUs into the output file, on the calling thread. Progress is reported
     * as a fraction from 0 to 1, then onFinish once the file is complete.
     */
    public void clipVideo(long startTimeUs, long durationUs) throws IOException {
        if (TextUtils.isEmpty(mInputVideoPath) || TextUtils.isEmpty(mOutputVideoPath)) {
            throw new IOException("input or output path not set");
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean started = false;
        try {
            extractor.setDataSource(mInputVideoPath);
            muxer = new MediaMuxer(mOutputVideoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(readRotation());

            int trackCount = extractor.getTrackCount();
            int[] muxerTracks = new int[trackCount];
            int selected = 0;
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                muxerTracks[i] = -1;
                if (mime == null || !(mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    continue;
                }
                extractor.selectTrack(i);
                muxerTracks[i] = muxer.addTrack(format);
                selected++;
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            if (selected == 0) {
                throw new IOException("no audio or video track in " + mInputVideoPath);
            }
            muxer.start();
            started = true;

            long endTimeUs = startTimeUs + durationUs;
            extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long baseTimeUs = -1;
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (selected > 0) {
                int track = extractor.getSampleTrackIndex();
                if (track < 0) {
                    break;
                }
                long sampleTimeUs = extractor.getSampleTime();
                if (sampleTimeUs > endTimeUs) {
                    // This track is done; the others may still hold samples up to the end.
                    extractor.unselectTrack(track);
                    selected--;
                    continue;
                }
                if (baseTimeUs < 0) {
                    baseTimeUs = sampleTimeUs;
                }
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                if (info.size < 0) {
                    break;
                }
                info.presentationTimeUs = Math.max(0, sampleTimeUs - baseTimeUs);
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(muxerTracks[track], buffer, info);
                if (mListener != null && durationUs > 0) {
                    mListener.onProgress(Math.min(1f, Math.max(0f, (sampleTimeUs - startTimeUs) / (float) durationUs)));
                }
                extractor.advance();
            }
            muxer.stop();
            started = false;
        } catch (RuntimeException e) {
            throw new IOException("clip failed: " + mInputVideoPath, e);
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    if (started) {
                        muxer.stop();
                    }
                    muxer.release();
                } catch (RuntimeException ignored) {
                }
            }
        }
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    private int readRotation() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mInputVideoPath);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return rotation == null ? 0 : Integer.parseInt(rotation);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public interface OnVideoCutFinishListener {
        void onFinish();

        void onProgress(float progress);
    }
}
