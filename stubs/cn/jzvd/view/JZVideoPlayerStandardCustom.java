// Stand-in for the player library's JZVideoPlayerStandardCustom: the standard player as used in the film picture list.
package cn.jzvd.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

public class JZVideoPlayerStandardCustom extends JZVideoPlayerStandard {

    public JZVideoPlayerStandardCustom(Context context) {
        super(context);
    }

    public JZVideoPlayerStandardCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
