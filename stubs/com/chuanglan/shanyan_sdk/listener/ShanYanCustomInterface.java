// Stand-in for the ShanYan one-tap sign-in SDK's ShanYanCustomInterface: a click on a view added to the sign-in page.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {

    void onClick(Context context, View view);
}
