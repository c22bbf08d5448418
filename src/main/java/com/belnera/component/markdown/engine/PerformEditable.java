/*
 * Applies Markdown toolbar actions to one EditText: perform picks wrap, lineStart or insert by the
 * action id. Each helper edits the Editable in place and then moves the cursor. A negative
 * selection start is treated as a cursor at the end of the text, and unknown ids do nothing.
 */
package com.belnera.component.markdown.engine;

import android.text.Editable;
import android.widget.EditText;

/**
 * Markdown 编辑工具栏的动作：按动作编号在 EditText 的光标处插入或包裹 markdown 标记。
 * 有选中文字时包裹选中部分，没有时插入一对标记并把光标放在中间。
 */
public class PerformEditable {

    private static final int ITALIC = 7;
    private static final int BOLD = 8;
    private static final int LIST_BULLETED = 9;
    private static final int LIST_NUMBERS = 10;
    private static final int STRIKETHROUGH = 12;
    private static final int LINK = 14;
    private static final int IMAGE = 15;

    private EditText editText;

    public PerformEditable(EditText editText) {
        this.editText = editText;
    }

    public void perform(int id) {
        perform(id, "", "");
    }

    /**
     * IMAGE 的参数是图片地址
     */
    public void perform(int id, String param) {
        perform(id, param, "");
    }

    /**
     * LINK 的参数是链接文字和链接地址
     */
    public void perform(int id, String param1, String param2) {
        switch (id) {
            case ITALIC:
                wrap("*");
                break;
            case BOLD:
                wrap("**");
                break;
            case STRIKETHROUGH:
                wrap("~~");
                break;
            case LIST_BULLETED:
                lineStart("- ");
                break;
            case LIST_NUMBERS:
                lineStart("1. ");
                break;
            case LINK:
                // Null arguments become empty text, and perform(LINK) with no arguments inserts
                // "[]()".
                insert("[" + nonNull(param1) + "](" + nonNull(param2) + ")");
                break;
            case IMAGE:
                insert("![](" + nonNull(param1) + ")");
                break;
            default:
                break;
        }
    }

    private void wrap(String mark) {
        Editable text = editText.getText();
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (start < 0) {
            start = end = text.length();
        }
        // The end mark goes in first so start still points at the same character; inserting at
        // start first would shift end.
        text.insert(end, mark);
        text.insert(start, mark);
        if (start == end) {
            // With an empty selection at 2 in "abc" and "**", the text becomes "ab****c" with the
            // cursor at 4, between the marks. Selecting "bc" in "abcd" with "*" gives "a*bc*d"
            // with the cursor at 5, after the closing mark.
            editText.setSelection(start + mark.length());
        } else {
            editText.setSelection(end + mark.length() * 2);
        }
    }

    /**
     * 在光标所在行的行首插入前缀；不在行首时先换行
     */
    private void lineStart(String prefix) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart() < 0 ? text.length() : editText.getSelectionStart();
        // Typing at the end of "abc" inserts "\n- " and puts the cursor at 6, at the start of a
        // fresh line.
        if (start > 0 && text.charAt(start - 1) != '\n') {
            prefix = "\n" + prefix;
        }
        text.insert(start, prefix);
        editText.setSelection(start + prefix.length());
    }

    private void insert(String str) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart() < 0 ? text.length() : editText.getSelectionStart();
        int end = Math.max(start, editText.getSelectionEnd());
        // A selection is replaced by the new text; with no selection, end equals start and this is
        // a plain insert.
        text.replace(start, end, str);
        editText.setSelection(start + str.length());
    }

    private static String nonNull(String str) {
        return str == null ? "" : str;
    }
}
