package com.calvovo.orange.ui.main.interfaces;

/**
 * Success value is a String.
 */
public interface ImageUploadCallback extends BaseCallBack<String>{


}
