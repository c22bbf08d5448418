package com.belnera.component.arouter.path;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.PathReplaceService;

/**
 * 路径替换service
 */
@Route(path = "/xxx/xxx")
public class PathReplaceServiceImpl implements PathReplaceService {

    /**
     * For normal path.
     * 对于普通的路径的处理
     */
    @Override
    public String forString(String path) {
        // Identity mapping: every path string is routed exactly as given.
        return path;
    }

    /**
     * For uri type.
     * 对于uri的处理
     *
     * @param uri raw uri
     * @return new uri
     */
    @Override
    public Uri forUri(Uri uri) {
        // Identity mapping: URIs pass through unchanged.
        return uri;
    }

    @Override
    public void init(Context context) {

    }
}
