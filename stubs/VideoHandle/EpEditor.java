// Stand-in for EpMedia's EpEditor: merge, clip, rotate and add music by remuxing with MediaExtractor/MediaMuxer (no ffmpeg here).
package VideoHandle;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpEditor {

    private static final String TAG = "EpEditor";
    private static final String VIDEO = "video/";
    private static final String AUDIO = "audio/";
    private static final String KEY_ROTATION = "rotation-degrees";
    private static final int BUFFER_SIZE = 4 * 1024 * 1024;

    public static class OutputOption {
        final String outPath;
        // Encoder settings. The streams are copied as they are (there is no encoder here), so these
        // do not change the output.
        public int frameRate;
        public int bitRate;
        int width;
        int height;
        int sar;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }

        /**
         * Width, height and sar are stored but never read here, so the output keeps the source
         * size and aspect, unlike EpMedia, which hands them to ffmpeg to scale the output.
         */
        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setSar(int sar) {
            this.sar = sar;
        }
    }

    /**
     * Only the clip and rotation of the video are applied here, and crop or mirror make the job
     * report failure, whereas EpMedia's exec renders these with ffmpeg.
     */
    public static void exec(EpVideo video, OutputOption option, OnEditorListener listener) {
        edit(Collections.singletonList(video), option.outPath, listener);
    }

    /** Joins the videos in list order. Their streams must share one format, as nothing is re-encoded. */
    public static void merge(List<EpVideo> videos, OutputOption option, OnEditorListener listener) {
        edit(new ArrayList<>(videos), option.outPath, listener);
    }

    /** Lossless join; merge already joins without re-encoding. */
    public static void mergeByLc(Context context, List<EpVideo> videos, OutputOption option, OnEditorListener listener) {
        merge(videos, option, listener);
    }

    /**
     * Puts the audio track of audioPath under the video track of videoPath, cut at the video's end.
     * The volumes are not applied: scaling or mixing audio needs decoding and re-encoding, which this
     * remuxer does not do, so the video's own sound is replaced by the music.
     */
    public static void music(String videoPath, String audioPath, String outPath, float videoVolume, float musicVolume,
                             OnEditorListener listener) {
        run(outPath, listener, job -> {
            Track video = job.open(videoPath, VIDEO);
            Track music = job.open(audioPath, AUDIO);
            if (video == null || music == null) {
                throw new IOException("no video track in " + videoPath + " or no audio track in " + audioPath);
            }
            List<Track> tracks = Arrays.asList(video, music);
            job.total = video.duration();
            job.start(tracks, video.rotation());
            job.copy(tracks, 0, video.duration());
        });
    }

    /** Runs an ffmpeg command line. There is no ffmpeg in this build, so every command fails. */
    public static void execCmd(String cmd, long duration, OnEditorListener listener) {
        new Thread(() -> {
            Log.w(TAG, "no ffmpeg to run: " + cmd);
            listener.onFailure();
        }, TAG).start();
    }

    private static void edit(List<EpVideo> videos, String outPath, OnEditorListener listener) {
        run(outPath, listener, job -> {
            for (EpVideo v : videos) {
                if (v.cropped || v.mirror) {
                    throw new UnsupportedOperationException("crop and mirror need re-encoding, which this editor does not do");
                }
                long[] range = range(v);
                job.total += range[1] - range[0];
            }
            int turn = 0;
            for (EpVideo v : videos) {
                String path = v.getVideoPath();
                List<Track> tracks = new ArrayList<>();
                Track video = job.open(path, VIDEO);
                Track audio = job.open(path, AUDIO);
                if (video != null) tracks.add(video);
                if (audio != null) tracks.add(audio);
                if (tracks.isEmpty()) {
                    throw new IOException("no audio or video track in " + path);
                }
                // A turn is only written as the MP4 orientation hint with the frames left as they
                // are, while EpMedia turns the frames themselves when it encodes.
                int vTurn = (((video != null ? video.rotation() : 0) + v.rotation) % 360 + 360) % 360;
                if (job.muxer == null) {
                    turn = vTurn;
                    job.start(tracks, turn);
                } else {
                    if (vTurn != turn) {
                        throw new IOException(path + " is turned differently from the first video");
                    }
                    for (Track t : new ArrayList<>(tracks)) {
                        MediaFormat first = job.formats.get(t.kind);
                        if (first == null) {
                            tracks.remove(t);
                        } else if (!sameFormat(first, t.format)) {
                            throw new IOException(path + " differs in format from the first video; joining needs re-encoding");
                        }
                    }
                }
                long[] range = range(v);
                job.copy(tracks, range[0], v.clipStart >= 0 ? range[1] : 0);
            }
        });
    }

    /** Start and end in microseconds of the part of v that is used. */
    private static long[] range(EpVideo v) throws IOException {
        long start = v.clipStart > 0 ? (long) (v.clipStart * 1000000L) : 0;
        long end = v.clipStart >= 0 && v.clipEnd > v.clipStart ? (long) (v.clipEnd * 1000000L) : 0;
        if (end == 0) {
            Track t = Track.open(v.getVideoPath(), VIDEO);
            if (t == null) t = Track.open(v.getVideoPath(), AUDIO);
            if (t != null) {
                end = t.duration();
                t.extractor.release();
            }
        }
        return new long[]{start, Math.max(start, end)};
    }

    private static boolean sameFormat(MediaFormat a, MediaFormat b) {
        if (!a.getString(MediaFormat.KEY_MIME).equals(b.getString(MediaFormat.KEY_MIME))) return false;
        for (String k : new String[]{MediaFormat.KEY_WIDTH, MediaFormat.KEY_HEIGHT, MediaFormat.KEY_SAMPLE_RATE, MediaFormat.KEY_CHANNEL_COUNT}) {
            if (a.containsKey(k) != b.containsKey(k) || a.containsKey(k) && a.getInteger(k) != b.getInteger(k)) return false;
        }
        for (String k : new String[]{"csd-0", "csd-1"}) {
            if (a.containsKey(k) != b.containsKey(k) || a.containsKey(k) && !a.getByteBuffer(k).equals(b.getByteBuffer(k))) return false;
        }
        return true;
    }

    private interface Work {
        void run(Job job) throws Exception;
    }

    /** Does the work on its own thread and reports the outcome to the listener from there. */
    private static void run(String outPath, OnEditorListener listener, Work work) {
        new Thread(() -> {
            Job job = new Job(outPath, listener);
            boolean ok = false;
            try {
                work.run(job);
                ok = job.finish();
            } catch (Exception e) {
                Log.e(TAG, "edit of " + outPath + " failed", e);
            } finally {
                job.close(ok);
            }
            if (ok) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }, TAG).start();
    }

    /** One track of one file, read by its own extractor so that tracks can be interleaved. */
    private static final class Track {
        final MediaExtractor extractor = new MediaExtractor();
        MediaFormat format;
        String kind;
        boolean done;
        long first = -1;
        long last;
        int count;

        static Track open(String path, String kind) throws IOException {
            Track t = new Track();
            t.extractor.setDataSource(path);
            for (int i = 0; i < t.extractor.getTrackCount(); i++) {
                MediaFormat f = t.extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith(kind)) {
                    t.extractor.selectTrack(i);
                    t.format = f;
                    t.kind = kind;
                    return t;
                }
            }
            t.extractor.release();
            return null;
        }

        long duration() {
            return format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
        }

        int rotation() {
            return format.containsKey(KEY_ROTATION) ? format.getInteger(KEY_ROTATION) : 0;
        }

        void wrote(long time) {
            if (first < 0) first = time;
            last = time;
            count++;
        }

        /** Length covered: the last sample plus one mean sample interval. */
        long end() {
            if (count == 0) return 0;
            return last + (count > 1 ? (last - first) / (count - 1) : 0);
        }
    }

    /** One output file, written to a side file first and moved into place on success. */
    private static final class Job {
        final File out;
        final File part;
        final OnEditorListener listener;
        final List<Track> opened = new ArrayList<>();
        final Map<String, Integer> tracks = new HashMap<>();
        final Map<String, MediaFormat> formats = new HashMap<>();
        MediaMuxer muxer;
        long offset;
        long total;
        int samples;
        float reported;

        Job(String outPath, OnEditorListener listener) {
            this.out = new File(outPath);
            this.part = new File(outPath + ".part");
            this.listener = listener;
        }

        Track open(String path, String kind) throws IOException {
            Track t = Track.open(path, kind);
            if (t != null) opened.add(t);
            return t;
        }

        void start(List<Track> layout, int rotation) throws IOException {
            muxer = new MediaMuxer(part.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(rotation);
            for (Track t : layout) {
                tracks.put(t.kind, muxer.addTrack(t.format));
                formats.put(t.kind, t.format);
            }
            muxer.start();
        }

        /**
         * Copies the tracks, interleaved by time, from startUs up to endUs (0: to the end) and moves
         * the output offset past them. A clip starts at the video key frame at or before startUs.
         */
        void copy(List<Track> list, long startUs, long endUs) {
            long base = -1;
            for (Track t : list) {
                if (startUs > 0) t.extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                long time = t.extractor.getSampleTime();
                if (time >= 0 && (base < 0 || (startUs > 0 ? t.kind.equals(VIDEO) : time < base))) base = time;
            }
            if (base < 0) return;
            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                Track next = null;
                long nextTime = 0;
                for (Track t : list) {
                    if (t.done) continue;
                    long time = t.extractor.getSampleTime();
                    if (time < 0 || endUs > 0 && time >= endUs) {
                        t.done = true;
                    } else if (next == null || time < nextTime) {
                        next = t;
                        nextTime = time;
                    }
                }
                if (next == null) break;
                if (nextTime >= base) {
                    info.offset = 0;
                    info.size = next.extractor.readSampleData(buffer, 0);
                    info.presentationTimeUs = offset + nextTime - base;
                    info.flags = (next.extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_SYNC_FRAME : 0;
                    if (info.size > 0) {
                        muxer.writeSampleData(tracks.get(next.kind), buffer, info);
                        next.wrote(nextTime - base);
                        samples++;
                        progress(info.presentationTimeUs);
                    }
                }
                if (!next.extractor.advance()) next.done = true;
            }
            long length = 0;
            for (Track t : list) length = Math.max(length, t.end());
            offset += length;
        }

        void progress(long timeUs) {
            if (total <= 0) return;
            float p = Math.min(1f, timeUs / (float) total);
            if (p - reported >= 0.01f) {
                reported = p;
                listener.onProgress(p);
            }
        }

        boolean finish() throws IOException {
            if (muxer == null || samples == 0) return false;
            muxer.stop();
            muxer.release();
            muxer = null;
            out.delete();
            if (!part.renameTo(out)) throw new IOException("cannot move " + part + " to " + out);
            return true;
        }

        void close(boolean ok) {
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                }
            }
            for (Track t : opened) t.extractor.release();
            if (!ok) part.delete();
        }
    }
}
