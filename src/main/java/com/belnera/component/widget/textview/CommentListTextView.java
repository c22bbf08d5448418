/*
 * Builds the comment list as one spannable text. Each "nickname: comment" line has two clickable
 * spans, and an optional "more" line is added when comments are hidden. A span click sets a flag
 * that the view's own click handler checks, so that onOtherClick fires only for taps outside the
 * text spans. Each setter rebuilds the whole text.
 */
package com.belnera.component.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.belnera.component.widget.textview.base.CustomTextView;

import java.util.List;

/**
 * 评论回复列表："昵称: 内容" 一条一行，昵称和内容分别可点；超过 setMaxlines 条时只显示前几条，
 * 末尾加一行 setMoreStr 的文字。点"更多"或文字以外的地方回调 onOtherClick。
 */
public class CommentListTextView extends CustomTextView {

    /**
     * With the default, every comment is shown.
     */
    private int maxlines = Integer.MAX_VALUE;
    private int nameColor;
    private String moreStr;
    private List<CommentInfo> data;
    private onCommentListener listener;
    /**
     * 本次点击已被某段文字处理，不再当作点在文字以外
     */
    private boolean isSpanClicked;

    public CommentListTextView(Context context) {
        this(context, null);
    }

    public CommentListTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Until setNameColor is called, nicknames use the text colour that was current at
        // construction.
        nameColor = getCurrentTextColor();
        // ClickableSpan receives taps only when the text has a link movement method.
        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped span from flashing a background.
        setHighlightColor(Color.TRANSPARENT);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A span tap sets the flag before this click runs, so this handler only clears it;
                // otherwise the tap was outside the spans.
                if (!isSpanClicked && listener != null) {
                    listener.onOtherClick();
                }
                isSpanClicked = false;
            }
        });
    }

    /**
     * 最多显示的评论条数
     */
    public void setMaxlines(int maxlines) {
        // render runs on every setter, so the text always reflects the latest values.
        this.maxlines = maxlines;
        render();
    }

    public void setNameColor(int nameColor) {
        this.nameColor = nameColor;
        render();
    }

    public void setMoreStr(String moreStr) {
        this.moreStr = moreStr;
        render();
    }

    public void setData(List<CommentInfo> data) {
        this.data = data;
        render();
    }

    public void setonCommentListener(onCommentListener listener) {
        this.listener = listener;
    }

    private void render() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (data != null) {
            // Example: with 5 comments and maxlines 3, only comments 0 to 2 are shown, followed by
            // the more line if moreStr is set.
            int count = Math.min(data.size(), maxlines);
            for (int i = 0; i < count; i++) {
                // Copies are made for each iteration so that every span reports its own position
                // and item.
                final int position = i;
                final CommentInfo info = data.get(i);
                // A newline goes before each line except the first, so there is no trailing blank
                // line.
                if (i > 0) {
                    builder.append('\n');
                }
                append(builder, info.getNickname(), nameColor, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onNickNameClick(position, info);
                        }
                    }
                });
                // Comment text takes the current text colour at render time, not the nickname
                // colour.
                append(builder, ": " + info.getComment(), getCurrentTextColor(), new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCommentItemClick(position, info);
                        }
                    }
                });
            }
            // The more line appears only when comments are hidden and moreStr is non-empty; it
            // uses the nickname colour.
            if (data.size() > maxlines && !TextUtils.isEmpty(moreStr)) {
                builder.append('\n');
                append(builder, moreStr, nameColor, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onOtherClick();
                        }
                    }
                });
            }
        }
        // An empty builder clears the view when there is no data.
        setText(builder);
    }

    private void append(SpannableStringBuilder builder, String text, final int color, final Runnable onClick) {
        // The start offset is taken before appending, so the span covers exactly the newly added
        // text.
        int start = builder.length();
        // A null nickname or string becomes empty text instead of the word "null".
        builder.append(text == null ? "" : text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Marks the tap so that the view's click handler does not also report it as a
                // click outside the text.
                isSpanClicked = true;
                onClick.run();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                // The colour is set per span and the underline is removed, overriding the default
                // link style.
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * A plain data holder; render reads only the nickname and the comment.
     */
    public static class CommentInfo {
        private String ID;
        private String nickname;
        private String comment;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }

    public interface onCommentListener {
        void onNickNameClick(int position, CommentInfo info);

        void onToNickNameClick(int position, CommentInfo info);

        void onCommentItemClick(int position, CommentInfo info);

        void onOtherClick();
    }
}
