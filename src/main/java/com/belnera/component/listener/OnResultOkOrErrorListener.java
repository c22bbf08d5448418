/*
 * Both callbacks are empty, so a subclass can override either one alone.
 */
package com.belnera.component.listener;

public class OnResultOkOrErrorListener {

    public void onSuccess(String parm){

    }


    public void onError(String errCode,String errMsg){

    }
}
