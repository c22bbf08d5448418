/*
 * TextWatcher that continues Markdown lists as the user types. onTextChanged notes where a single
 * newline was just typed. afterTextChanged then reads the line before it and either inserts the
 * next marker or strips an empty item. Its own edits re-enter the watcher, so isChanging keeps
 * them from being taken as typing.
 */
package com.belnera.component.markdown.engine;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 列表自动续写：在列表项（"- "、"* " 或 "1. "）后回车时，新行自动带上下一项的前缀；
 * 在空的列表项上回车时去掉这个前缀，结束列表。
 */
public class PerformInputAfter implements TextWatcher {

    /**
     * Groups: 1 is the indent, 2 the marker, 3 the digits of a numbered marker and 4 the item
     * text; at most 9 digits keeps the +1 within int range.
     */
    private static final Pattern LIST_ITEM = Pattern.compile("^(\\s*)([-*]|(\\d{1,9})\\.) (.*)$");

    private EditText editText;
    /**
     * 刚输入的换行符位置，-1 表示本次输入不是单个换行
     */
    private int newLineAt = -1;
    private boolean isChanging;

    private PerformInputAfter(EditText editText) {
        this.editText = editText;
    }

    public static void start(EditText editText) {
        editText.addTextChangedListener(new PerformInputAfter(editText));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        newLineAt = (!isChanging && before == 0 && count == 1 && s.charAt(start) == '\n') ? start : -1;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (newLineAt < 0) {
            return;
        }
        int lineEnd = newLineAt;
        newLineAt = -1;
        // lastIndexOf gives -1 on the first line, so lineStart becomes 0.
        int lineStart = s.toString().lastIndexOf('\n', lineEnd - 1) + 1;
        Matcher matcher = LIST_ITEM.matcher(s.subSequence(lineStart, lineEnd));
        if (!matcher.matches()) {
            return;
        }
        isChanging = true;
        if (matcher.group(4).trim().length() == 0) {
            // 空列表项：删掉前缀和刚输入的换行
            s.delete(lineStart, lineEnd + 1);
        } else {
            // For "  3. foo" the new line gets "  4. ", while bullet items reuse their own mark.
            String mark = matcher.group(3) != null
                    ? (Integer.parseInt(matcher.group(3)) + 1) + "."
                    : matcher.group(2);
            String prefix = matcher.group(1) + mark + " ";
            s.insert(lineEnd + 1, prefix);
            editText.setSelection(lineEnd + 1 + prefix.length());
        }
        isChanging = false;
    }
}
