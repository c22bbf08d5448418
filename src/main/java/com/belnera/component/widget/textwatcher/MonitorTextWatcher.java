/*
 * Watches an EditText and, after each edit, checks the new text first against a weighted length
 * limit and then against an optional regular expression. onTextChanged stores the new text, and
 * afterTextChanged checks it and reports through the TextLengthListener. At most one error is
 * reported per edit, because the regex is only tested when the length is within the limit. The
 * listener also gets the current weighted length after every edit, whether or not there was an
 * error.
 */
package com.belnera.component.widget.textwatcher;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.belnera.component.stringutils.StringUtils;

public class MonitorTextWatcher implements TextWatcher {

	/**
	 * Error codes passed to TextLengthListener.onTextError; only one of them is ever sent for a
	 * single edit.
	 */
	public static final int ERROR_LENGTH = 0x01;
	public static final int ERROR_REGULAR = 0x02;

    private EditText editText;
    private String tempInput;

	private String regular = null;
	/**
	 * Weight given to each character that StringUtils.isChineseChar accepts; all other characters
	 * count as 1.
	 */
	private int charLength = 2;
	private int maxLength;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Holds the text as it is after this change, so that afterTextChanged can check it.
        tempInput = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
		int errorType = 0;
		// For example, with maxLength 10 and charLength 2, six such characters weigh 12, which is
		// over 10, so ERROR_LENGTH is reported and the regex is skipped.
		if(getStringLength(tempInput, charLength) > maxLength){
			errorType = ERROR_LENGTH;
		}else if(!TextUtils.isEmpty(regular)){
			// String.matches needs the whole text to match the pattern, not just part of it.
			if(!tempInput.matches(regular)){
				errorType = ERROR_REGULAR;
			}
		}
		if(errorType != 0 && textLengthListener != null){
			textLengthListener.onTextError(errorType, maxLength);
		}
		if(textLengthListener != null){
			// This runs after every edit, error or not, and measures the EditText's current
			// content rather than the stored copy.
			textLengthListener.afterTextChanged(getStringLength(editText.getText().toString(), charLength), maxLength);
		}
    }

	/**
	 * Sums a weight for each char: for example, "ab" followed by one character accepted by
	 * isChineseChar, with charLength 2, gives 1 + 1 + 2 = 4.
	 */
	public static int getStringLength(String input, int charLength){
		int length = 0;
		for(int i=0;i<input.length();i++){
			String character = String.valueOf(input.charAt(i));
			length += StringUtils.isChineseChar(character) ? charLength : 1;
		}
		return length;
	}

    public MonitorTextWatcher(EditText editText, int maxLength){
		this.maxLength = maxLength;
        this.editText = editText;
    }

    public MonitorTextWatcher setEditText(EditText editText) {
        this.editText = editText;
        return this;
    }

	public MonitorTextWatcher setRegular(String regular) {
		this.regular = regular;
		return this;
	}

	public MonitorTextWatcher setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		return this;
	}

	public MonitorTextWatcher setTextLengthListener(TextLengthListener textLengthListener) {
		this.textLengthListener = textLengthListener;
		return this;
	}

	public int getCharLength() {
		return charLength;
	}

	public MonitorTextWatcher setCharLength(int charLength) {
		this.charLength = charLength;
		return this;
	}

	private TextLengthListener textLengthListener;

	public interface TextLengthListener{

		void onTextError(int errorType, int maxLength);

		void afterTextChanged(int length, int maxLength);

	}

}
