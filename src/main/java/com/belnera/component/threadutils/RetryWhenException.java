/*
 * Supplies the retry policy for RxJava's retryWhen. Each upstream error is numbered from 1 to
 * count+1, and a callback decides whether that error may be retried. An allowed retry resubscribes
 * after a delay that grows linearly with the error's number. An error that is past count, or that
 * the callback refuses, is passed on and ends the stream.
 */
package com.belnera.component.threadutils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 重试
 */
public class RetryWhenException implements Function<Observable<? extends Throwable>, ObservableSource<?>> {

    /**
     * 重试次数(默认3次)
     */
    private int count = 3;
    /**
     * 延迟时间
     */
    private long delay = 3000;
    /**
     * 递增延迟时间
     */
    private long increaseDelay = 3000;
    /**
     * 是否继续重试
     */
    private boolean isRetry = false;

    /**
     * 回调
     */
    private RetryCallback retryCallback;

    public RetryWhenException(int count, long delay, long increaseDelay, RetryCallback retryCallback) {
        this.count = count;
        this.delay = delay;
        this.increaseDelay = increaseDelay;
        this.retryCallback = retryCallback;
    }

    /**
     * Leaves increaseDelay at its default of 3000 ms; the one-argument constructor keeps every
     * default, which is 3 retries starting at 3000 ms.
     */
    public RetryWhenException(int count, long delay, RetryCallback retryCallback) {
        this.count = count;
        this.delay = delay;
        this.retryCallback = retryCallback;
    }

    public RetryWhenException(RetryCallback retryCallback) {
        this.retryCallback = retryCallback;

    }

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> observable) throws Exception {
        // Zipping with range(1, count + 1) numbers the errors; with count 0 there is a single
        // index, so the first failure is passed on.
        return observable.zipWith(Observable.range(1, count + 1), new BiFunction<Throwable, Integer, Wrapper>() {

            @Override
            public Wrapper apply(Throwable throwable, Integer integer) throws Exception {
                return new Wrapper(throwable, integer);
            }
        }).flatMap(new Function<Wrapper, Observable<Long>>() {
            @Override
            public Observable<Long> apply(Wrapper wrapper) throws Exception {
                if (null != retryCallback) {
                    // isRetry is a field, so without a callback it keeps its earlier value, which
                    // is false from the start, and no retry happens.
                    isRetry = retryCallback.onRetry(wrapper.throwable);
                }
                if (isRetry && wrapper.index < count + 1) {
                    // With count 3, delay 3000 and increaseDelay 3000, errors 1 to 3 wait 3000,
                    // 6000 and 9000 ms; error 4 has index 4, fails the check and falls through.
                    return Observable.timer(delay + (wrapper.index - 1) * increaseDelay,
                        TimeUnit.MILLISECONDS);
                }
                return Observable.error(wrapper.throwable);
            }
        });
    }

    private class Wrapper {

        private int index;
        private Throwable throwable;

        public Wrapper(Throwable throwable, int index) {
            this.index = index;
            this.throwable = throwable;
        }
    }

    public interface RetryCallback {

        boolean onRetry(Throwable throwable);
    }
}
