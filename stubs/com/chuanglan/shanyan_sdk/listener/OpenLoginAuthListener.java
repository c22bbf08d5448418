// Stand-in for the ShanYan one-tap sign-in SDK's OpenLoginAuthListener: whether the sign-in page opened (1000) or not.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {

    void getOpenLoginAuthStatus(int code, String result);
}
