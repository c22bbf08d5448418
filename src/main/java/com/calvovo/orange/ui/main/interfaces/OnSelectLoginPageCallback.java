/*
 * Reports which login page type was selected, as an int code.
 */
package com.calvovo.orange.ui.main.interfaces;

public interface OnSelectLoginPageCallback {

    void onSelectCallback(int pagetype);

}
