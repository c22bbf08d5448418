/*
 * Decodes one LuminanceSource as a QR code on its own thread. run sets zxing hints, decodes, and
 * posts either success or failure through post, which also relays possible result points; every
 * delivery checks isCancelled on the main thread, so cancel suppresses anything not yet delivered.
 */
package com.belnera.component.qrscan.decode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 在子线程中解码一帧二维码，结果回到主线程交给 DecodeListener；cancel 后不再回调
 */
public class DecodeThread extends Thread {

    private final LuminanceSource source;
    private final DecodeListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written by cancel on the caller's thread and read by the worker and the main thread, hence
     * volatile.
     */
    private volatile boolean isCancelled;

    public DecodeThread(LuminanceSource source, DecodeListener listener) {
        this.source = source;
        this.listener = listener;
    }

    public void execute() {
        // Starts the thread; as with any Thread, a second call throws IllegalThreadStateException,
        // so each instance decodes once.
        start();
    }

    public void cancel() {
        isCancelled = true;
    }

    @Override
    public void run() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        // TRY_HARDER trades speed for accuracy on this one frame.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(final ResultPoint point) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.foundPossibleResultPoint(point);
                    }
                });
            }
        });
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 这一帧里没有可识别的二维码
        } finally {
            reader.reset();
        }
        final Result finalResult = result;
        // The greyscale bitmap is only built for a successful, not yet cancelled decode, skipping
        // that work otherwise.
        final Bitmap bitmap = (result != null && !isCancelled) ? source.renderGreyscaleBitmap() : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (finalResult != null) {
                    listener.onDecodeSuccess(finalResult, source, bitmap);
                } else {
                    listener.onDecodeFailed(source);
                }
            }
        });
    }

    private void post(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked at delivery time rather than when posting, so a cancel issued after
                // decoding still prevents the callback.
                if (!isCancelled) {
                    runnable.run();
                }
            }
        });
    }
}
