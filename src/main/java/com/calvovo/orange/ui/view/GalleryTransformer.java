/*
 * Page transformer that shrinks and fades pages away from centre: scale and alpha are 1 −
 * |position|/2, so a page one slot away is half size and half opaque.
 */
package com.calvovo.orange.ui.view;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class GalleryTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {

        float scale = 1 - Math.abs(position) * 0.5f;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(scale);
        float r = 1-position-((position>0)?1:-1)*0.75f;
        page.setPivotX(page.getWidth()*r*0.5f);
        // setElevation exists from API 21; only the page within a quarter slot of centre is
        // raised.
        if (Build.VERSION.SDK_INT>=21) {
            page.setElevation((position > -0.25 && position < 0.25) ? 1 : 0);
        }

    }
}
