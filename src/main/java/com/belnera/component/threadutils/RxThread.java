/*
 * Builds an RxJava stream that runs a callback's background work on the io scheduler and delivers
 * its result or error on the Android main thread. The constructor creates the base stream. Each
 * builder method replaces the stored observable with a wrapped one, so the order of calls sets the
 * order of operators. Nothing runs until subscribe, which routes the single emitted value to
 * onSuccess and any error to onError on the same callback.
 */
package com.belnera.component.threadutils;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RxThread<E> {
    private Observable<Optional<E>> observable;
    private ThreadCallback<E> threadCallback;

    public RxThread(ThreadCallback<E> threadCallback) {
        this.threadCallback = threadCallback;
        createThread();
    }

    /**
     * create thread
     */
    private RxThread<E> createThread() {
        // Subscribing runs doOnBackground on an io thread and emits its result once; the result is
        // wrapped because RxJava 2 rejects null items, and Observable.create turns a thrown
        // exception into onError.
        this.observable = Observable.create(new ObservableOnSubscribe<Optional<E>>() {

            @Override
            public void subscribe(ObservableEmitter<Optional<E>> e) throws Exception {
                E result = null;
                if (threadCallback != null) {
                    try {
                        result = threadCallback.doOnBackground();
                    } catch (Exception ex) {
                        throw ex;
                    }
                }
                e.onNext(new Optional<>(result));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io());
        return this;
    }

    /**
     * 延迟订阅
     */
    public RxThread<E> delaySubscription(long delay) {
        // Postpones the subscription, and with it the background work, by delay milliseconds.
        this.observable = observable.delaySubscription(delay, TimeUnit.MILLISECONDS);
        return this;
    }

    /**
     * delay
     */
    public RxThread<E> delay(long delay) {
        // Unlike delaySubscription, the work starts at once and only its result is shifted;
        // RxJava's delay does not hold back an error.
        this.observable = observable.delay(delay, TimeUnit.MILLISECONDS);
        return this;
    }

    /**
     * compose activity
     */
    public RxThread<E> composeActivity(RxAppCompatActivity activity) {
        if (activity != null) {
            // Once the activity reaches DESTROY the stream ends early, so neither onSuccess nor
            // onError is called; a null activity leaves the stream unchanged.
            this.observable = observable.compose(activity.<Optional<E>>bindUntilEvent(ActivityEvent.DESTROY));
        }
        return this;
    }

    /**
     * compose fragment
     */
    public RxThread<E> composeFragment(RxFragment fragment) {
        if (fragment != null) {
            this.observable = observable.compose(fragment.<Optional<E>>bindUntilEvent(FragmentEvent.DESTROY));
        }
        return this;
    }

    /**
     * 执行之前的操作 prepare
     */
    public RxThread<E> doOnPrepare() {
        // The outer subscribeOn makes doOnPrepare run on the main thread at subscription time,
        // while the io scheduler set nearer the source still takes the background work.
        this.observable = this.observable
                .doOnSubscribe(new Consumer<Disposable>() {

                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (threadCallback != null) {
                            threadCallback.doOnPrepare();
                        }
                    }
                }).subscribeOn(AndroidSchedulers.mainThread());
        return this;
    }

    /**
     * retryWhenException
     */
    public RxThread<E> retryWhenException(RetryWhenException retryWhenException) {
        if (retryWhenException != null) {
            // Each retry resubscribes to everything composed so far, so doOnBackground runs again,
            // and doOnPrepare repeats if it was added before this call.
            this.observable = observable.retryWhen(retryWhenException);
        }
        return this;
    }

    /**
     * subscribe
     */
    public void subscribe() {
        subscribe(observable);
    }

    /**
     * subscribe
     */
    public void subscribe(Observable<Optional<E>> observable) {
        // Results are switched to the main thread before they reach the callback; this overload
        // also accepts a stream taken from getObservable and transformed further by the caller.
        observable.observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new Observer<Optional<E>>() {

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (threadCallback != null) {
                            threadCallback.onError(e);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Optional<E> o) {
                        if (threadCallback != null) {
                            threadCallback.onSuccess(o);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                });
    }

    public Observable<Optional<E>> getObservable() {
        return this.observable;
    }

    /**
     * 异步任务回调
     */
    public static class ThreadCallback<E> {

        /**
         * ui thread
         */
        public void doOnPrepare() {
        }

        /**
         * 在子线程中执行
         */
        @NonNull
        public E doOnBackground() throws Exception {
            // The default returns null, so onSuccess then receives an Optional wrapping null.
            return null;
        }

        /**
         * on success
         */
        public void onSuccess(Optional<E> o) {
        }

        /**
         * on error
         */
        public void onError(Throwable e) {

        }
    }

}
