/*
 * Callback that receives a list of string-array records through onGranted.
 */
package com.belnera.component.listener;

import java.util.List;

public interface OnQueryContactPermissionGranted {
    void onGranted(List<String[]> userInfos);
}
