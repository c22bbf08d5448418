/*
 * Reports one request result: a success value of type T, or an error message.
 */
package com.calvovo.orange.ui.main.interfaces;

public interface BaseCallBack<T> {

    void onSuccess(T t);
    void onError(String error);

}
