/*
 * Renders Markdown as HTML in a WebView. toHtml scans the text line by line, tracking an open
 * paragraph buffer, the tag of the open list and whether a code fence is open. Block lines close
 * whatever is pending before writing their own tag, and inline converts spans within a line.
 * parseMarkdown wraps the result in a fixed page and loads it, and the WebViewClient set in the
 * constructor calls the listener when that page finishes.
 */
package com.belnera.component.markdown.preview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Markdown 预览：把编辑器写出的 markdown（标题、引用、列表、分割线、代码块、粗体、斜体、删除线、
 * 行内代码、链接、图片）转成 html 后在 WebView 中显示，页面加载完回调 OnLoadingFinishListener。
 */
public class MarkdownPreviewView extends WebView {

    private static final String HTML_HEAD = "<html><head><meta charset=\"utf-8\"/>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/>"
            + "<style>body{word-wrap:break-word;padding:0 8px;}img{max-width:100%;height:auto;}"
            + "blockquote{margin:0;padding-left:10px;border-left:4px solid #ddd;color:#777;}"
            + "pre{background:#f6f6f6;padding:8px;overflow:auto;}</style></head><body>";
    private static final String HTML_END = "</body></html>";

    private static final Pattern HEADING = Pattern.compile("^(#{1,6})\\s+(.*)$");
    private static final Pattern ORDERED = Pattern.compile("^\\s*\\d+\\.\\s+(.*)$");
    private static final Pattern UNORDERED = Pattern.compile("^\\s*[-*+]\\s+(.*)$");

    private OnLoadingFinishListener onLoadingFinishListener;

    public MarkdownPreviewView(Context context) {
        this(context, null);
    }

    public MarkdownPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (onLoadingFinishListener != null) {
                    onLoadingFinishListener.onLoadingFinish();
                }
            }
        });
    }

    public void setOnLoadingFinishListener(OnLoadingFinishListener onLoadingFinishListener) {
        this.onLoadingFinishListener = onLoadingFinishListener;
    }

    /**
     * @param isEscapeHtml 为 true 时原文中的 html 按文字显示
     */
    public void parseMarkdown(String markdown, boolean isEscapeHtml) {
        String html = HTML_HEAD + toHtml(markdown == null ? "" : markdown, isEscapeHtml) + HTML_END;
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public static String toHtml(String markdown, boolean isEscapeHtml) {
        StringBuilder html = new StringBuilder();
        StringBuilder paragraph = new StringBuilder();
        String list = null;
        boolean inCode = false;
        // CRLF becomes LF first; the limit of -1 keeps trailing empty lines, and each of them ends
        // a paragraph.
        for (String line : markdown.replace("\r\n", "\n").split("\n", -1)) {
            if (line.trim().startsWith("```")) {
                flushParagraph(html, paragraph);
                list = closeList(html, list);
                html.append(inCode ? "</code></pre>" : "<pre><code>");
                inCode = !inCode;
                continue;
            }
            if (inCode) {
                // Code lines are always escaped, whatever isEscapeHtml says, and keep their
                // newline inside pre.
                html.append(escape(line)).append('\n');
                continue;
            }
            // Escaping happens before matching, which is why the quote test also accepts "&gt;".
            String text = isEscapeHtml ? escape(line) : line;
            Matcher heading = HEADING.matcher(text);
            Matcher ordered = ORDERED.matcher(text);
            Matcher unordered = UNORDERED.matcher(text);
            if (ordered.matches() || unordered.matches()) {
                flushParagraph(html, paragraph);
                // Ordered wins when both patterns match; going from "- a" to "1. b" closes ul
                // before opening ol, while items of the same kind share one list.
                String tag = ordered.matches() ? "ol" : "ul";
                if (!tag.equals(list)) {
                    closeList(html, list);
                    html.append('<').append(tag).append('>');
                    list = tag;
                }
                html.append("<li>").append(inline(ordered.matches() ? ordered.group(1) : unordered.group(1))).append("</li>");
                continue;
            }
            // Any non-list line closes an open list; closeList always returns null, which resets
            // list.
            list = closeList(html, list);
            if (TextUtils.isEmpty(text.trim())) {
                flushParagraph(html, paragraph);
            } else if (heading.matches()) {
                flushParagraph(html, paragraph);
                int level = heading.group(1).length();
                html.append("<h").append(level).append('>').append(inline(heading.group(2))).append("</h").append(level).append('>');
            } else if (text.trim().matches("(-{3,}|\\*{3,})")) {
                flushParagraph(html, paragraph);
                html.append("<hr/>");
            } else if (text.startsWith(">") || text.startsWith("&gt;")) {
                flushParagraph(html, paragraph);
                // Skips the 1-character ">" or the 4-character "&gt;" before trimming; each quote
                // line becomes its own blockquote.
                html.append("<blockquote>").append(inline(text.substring(text.startsWith(">") ? 1 : 4).trim())).append("</blockquote>");
            } else {
                if (paragraph.length() > 0) {
                    // Adjacent text lines join into one paragraph, with line breaks between them.
                    paragraph.append("<br/>");
                }
                paragraph.append(inline(text));
            }
        }
        flushParagraph(html, paragraph);
        closeList(html, list);
        // An unclosed fence is closed so that the page markup stays balanced.
        if (inCode) {
            html.append("</code></pre>");
        }
        return html.toString();
    }

    private static String inline(String text) {
        // Order matters here: code spans go first, images before links since "![a](b)" also
        // contains link syntax, and bold before italic so "**x**" is not read as two italics.
        return text.replaceAll("`([^`]+)`", "<code>$1</code>")
                .replaceAll("!\\[([^\\]]*)\\]\\(([^)\\s]*)\\)", "<img src=\"$2\" alt=\"$1\"/>")
                .replaceAll("\\[([^\\]]+)\\]\\(([^)\\s]*)\\)", "<a href=\"$2\">$1</a>")
                .replaceAll("\\*\\*(.+?)\\*\\*", "<strong>$1</strong>")
                .replaceAll("~~(.+?)~~", "<del>$1</del>")
                .replaceAll("\\*(.+?)\\*", "<em>$1</em>");
    }

    private static void flushParagraph(StringBuilder html, StringBuilder paragraph) {
        if (paragraph.length() > 0) {
            html.append("<p>").append(paragraph).append("</p>");
            paragraph.setLength(0);
        }
    }

    private static String closeList(StringBuilder html, String list) {
        if (list != null) {
            html.append("</").append(list).append('>');
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public interface OnLoadingFinishListener {
        void onLoadingFinish();
    }
}
