// Stand-in for the ShanYan one-tap sign-in SDK's OneKeyLoginListener: the outcome of a one-tap sign-in.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {

    void getOneKeyLoginStatus(int code, String result);
}
