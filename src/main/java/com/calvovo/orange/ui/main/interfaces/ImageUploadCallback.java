package com.calvovo.orange.ui.main.interfaces;

/**
 * Success value is the first saved photo record (ImageUpLoadModel hands a Map).
 */
public interface ImageUploadCallback extends BaseCallBack<Object>{


}
