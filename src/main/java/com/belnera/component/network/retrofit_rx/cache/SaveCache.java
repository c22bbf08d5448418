/*
 * Receives each Optional result of a request and checks the BaseApi's save-cache flag; the value
 * itself is not changed.
 */
package com.belnera.component.network.retrofit_rx.cache;

import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.threadutils.Optional;

import io.reactivex.functions.Consumer;

public class SaveCache<T, E> implements Consumer<Optional<T>> {


    /**
     * Held as a raw BaseApi; only isSaveCache is read from it.
     */
    private BaseApi mBaseApi;

    public SaveCache(BaseApi<T, E> api) {
        this.mBaseApi = api;
    }

    /**
     * 存储缓存
     */
    @Override
    public void accept(Optional<T> tOptional) throws Exception {

        if (mBaseApi.isSaveCache()) {
            // 尚未实现缓存存储
        }
    }

}
