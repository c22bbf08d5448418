// Stand-in for JiaoZi player's JZVideoPlayerStandard: the player with a cover image and a play-status callback.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Unlike JiaoZi's JZVideoPlayerStandard, this stub has no back button, bottom progress bar or
 * mobile-network warning; it only adds a cover image.
 */
public class JZVideoPlayerStandard extends JZVideoPlayer {

    /** Told every new currentState (3 while playing) with the url. */
    public interface OnPlayStatusListener {
        void onPlayStatus(int status, Object data);
    }

    public ImageView thumbImageView;
    public View rootView;
    private OnPlayStatusListener onPlayStatusListener;

    public JZVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = content;
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        content.addView(thumbImageView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPlayStatusListener(OnPlayStatusListener listener) {
        onPlayStatusListener = listener;
    }

    @Override
    void onStateChanged() {
        boolean showing = currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE;
        thumbImageView.setVisibility(showing ? View.GONE : View.VISIBLE);
        if (onPlayStatusListener != null) {
            onPlayStatusListener.onPlayStatus(currentState, url);
        }
    }
}
