/*
 * Cuts a time range out of a local video file by copying its compressed audio and video samples
 * into a new MP4 without re-encoding them. Callers set the input and output paths, optionally a
 * listener, then call clipVideo, which blocks until the file is written. One extractor per kept
 * track is merged in order of sample time into a single muxer, and timestamps are shifted so the
 * output starts at zero. The rotation tag of the source is copied so the result plays the same way
 * up.
 */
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
import java.util.ArrayList;
import java.util.List;

/*
 *@描述：按时间段截取视频（音视频轨道原样拷贝，不重新编码）
 */
public class VideoClipper {
    private String mInputVideoPath;
    private String mOutputVideoPath;
    /**
     * Stored with the other settings; clipVideo does not read it.
     */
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
     * startTimeUs + durationUs into the output file, on the calling thread. Each track is read by
     * its own extractor and the samples are written in time order. Progress is reported as a
     * fraction from 0 to 1, then onFinish once the file is complete.
     */
    public void clipVideo(long startTimeUs, long durationUs) throws IOException {
        if (TextUtils.isEmpty(mInputVideoPath) || TextUtils.isEmpty(mOutputVideoPath)) {
            throw new IOException("input or output path not set");
        }
        List<MediaExtractor> extractors = new ArrayList<>();
        List<Integer> muxerTracks = new ArrayList<>();
        // Used only to list the tracks and their formats. Each kept track gets its own extractor
        // so that every track can be positioned and advanced on its own.
        MediaExtractor probe = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean started = false;
        try {
            probe.setDataSource(mInputVideoPath);
            muxer = new MediaMuxer(mOutputVideoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Copied from the source metadata; a MediaMuxer only accepts the orientation hint
            // before start.
            muxer.setOrientationHint(readRotation());

            // 1 MiB to begin with, raised to the largest KEY_MAX_INPUT_SIZE of any kept track, so
            // one buffer can hold any sample readSampleData returns.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < probe.getTrackCount(); i++) {
                MediaFormat format = probe.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Tracks other than audio and video, such as subtitles or timed metadata, are left
                // out of the output.
                if (mime == null || !(mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    continue;
                }
                MediaExtractor extractor = new MediaExtractor();
                extractors.add(extractor);
                extractor.setDataSource(mInputVideoPath);
                extractor.selectTrack(i);
                // Each track lands on the sync sample at or before startTimeUs, so the output
                // begins on a key frame and can be decoded. That frame may lie before the
                // requested start.
                extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                // Muxer track indices are kept in the same order as extractors, so index t refers
                // to the same track in both lists; addTrack is only accepted before start.
                muxerTracks.add(muxer.addTrack(format));
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            // A muxer with no tracks cannot be started, so an input without audio or video is
            // rejected here.
            if (extractors.isEmpty()) {
                throw new IOException("no audio or video track in " + mInputVideoPath);
            }
            muxer.start();
            // Lets the finally block stop a muxer that an exception left running.
            started = true;

            long endTimeUs = startTimeUs + durationUs;
            // Time of the first sample written, taken as time 0 in the output. Example: a start of
            // 5,000,000 µs whose key frame is at 4,000,000 µs writes that frame at 0 and the
            // requested start at 1,000,000.
            long baseTimeUs = -1;
            boolean[] done = new boolean[extractors.size()];
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                // the track whose next sample comes first; a track past the end is done
                int track = -1;
                long sampleTimeUs = 0;
                for (int t = 0; t < extractors.size(); t++) {
                    if (done[t]) {
                        continue;
                    }
                    long time = extractors.get(t).getSampleTime();
                    // getSampleTime is -1 once a track has no more samples; a sample later than
                    // endTimeUs also ends that track, so the cut may end up to one sample past the
                    // requested end.
                    if (time < 0 || time > endTimeUs) {
                        done[t] = true;
                    } else if (track < 0 || time < sampleTimeUs) {
                        track = t;
                        sampleTimeUs = time;
                    }
                }
                if (track < 0) {
                    break;
                }
                MediaExtractor extractor = extractors.get(track);
                if (baseTimeUs < 0) {
                    baseTimeUs = sampleTimeUs;
                }
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                // A negative size means nothing could be read, which ends this track and goes back
                // to choosing among the rest.
                if (info.size < 0) {
                    done[track] = true;
                    continue;
                }
                // Clamps to 0 any sample whose time falls below the first one written, so no
                // negative timestamp reaches the muxer.
                info.presentationTimeUs = Math.max(0, sampleTimeUs - baseTimeUs);
                // Only the sync flag is carried over, as the key-frame flag the muxer needs to
                // mark seek points.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(muxerTracks.get(track), buffer, info);
                if (mListener != null && durationUs > 0) {
                    // Fraction of the requested range passed. Example: start 2,000,000 µs,
                    // duration 10,000,000 µs and a sample at 7,000,000 µs give 0.5; samples from
                    // the key frame before the start give 0.
                    mListener.onProgress(Math.min(1f, Math.max(0f, (sampleTimeUs - startTimeUs) / (float) durationUs)));
                }
                if (!extractor.advance()) {
                    done[track] = true;
                }
            }
            // started is cleared right after stop so the finally block does not stop the muxer a
            // second time.
            muxer.stop();
            started = false;
        } catch (RuntimeException e) {
            // Media framework failures arrive as runtime exceptions and are rethrown as
            // IOException, so callers handle a single checked type.
            throw new IOException("clip failed: " + mInputVideoPath, e);
        } finally {
            probe.release();
            for (MediaExtractor extractor : extractors) {
                extractor.release();
            }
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
        // Reached only when no exception was thrown, so onFinish always means a complete output
        // file.
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    /**
     * Rotation in degrees from the source metadata; 0 when the tag is missing, not a number, or
     * the file cannot be read.
     */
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

    /**
     * Both methods are called on the thread that runs clipVideo: onProgress after each sample
     * written, onFinish once at the end.
     */
    public interface OnVideoCutFinishListener {
        void onFinish();

        void onProgress(float progress);
    }
}
