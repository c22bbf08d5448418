/*
 * Keeps typed key-value settings in one SharedPreferences file named after the package with an
 * "_ui_preferences" suffix, opened once through a lazily created singleton. Getters read straight
 * from that file with a caller-supplied default. Every setter opens an editor, puts one value and
 * hands the editor to applyToEditor. The SAVE_CONTENT_EDIT pair is a fixed string key built on the
 * same string accessors.
 */
package com.belnera.component.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.util.Log;

/**
 * 存放一些配置值
 */
public final class SharePerferencesManager {

	private static boolean mDebug;
	private String mSharedPreferenceName = null;
	private SharedPreferences mshardPreferences = null;

	private static SharePerferencesManager instance;

	/**
	 * Mode 0 is Context.MODE_PRIVATE, so the file is private to this app.
	 */
	private SharePerferencesManager(Context context) {
		mSharedPreferenceName = new String(context.getPackageName()
				+ "_ui_preferences");
		mshardPreferences = context.getSharedPreferences(mSharedPreferenceName, 0);
	}

	/** 只会创建一个实例, 内部使用 getApplicationContext() */
	public static SharePerferencesManager getInstanse(Context context) {
		// The context of the first call decides the instance; later calls ignore their argument
		// and return the same object.
		if (instance == null) {
			instance = new SharePerferencesManager(context.getApplicationContext());
		}
		return instance;
	}

	private SharedPreferences getSharedPreference() {
		return mshardPreferences;
	}

	@SuppressWarnings("unused")
	public int getIntValue(String keyword, int defValue) {
		SharedPreferences sharedPreferences = getSharedPreference();
		return sharedPreferences.getInt(keyword, defValue);
	}

	@SuppressWarnings("unused")
	public long getLongValue(String keyword, long defValue) {
		SharedPreferences sharedPreferences = getSharedPreference();
		return sharedPreferences.getLong(keyword, defValue);
	}

	@SuppressWarnings("unused")
	public boolean getBooleanValue(String key, boolean defValue) {
		SharedPreferences sharedPreferences = getSharedPreference();
		return sharedPreferences.getBoolean(key, defValue);
	}

	@SuppressWarnings("unused")
	public String getStringValue(String keyword, String defValue) {
		SharedPreferences sharedPreferences = getSharedPreference();
		return sharedPreferences.getString(keyword, defValue);
	}

	// sets
	public void setBooleanValue(String key, boolean value) {
		SharedPreferences sharedPreferences = getSharedPreference();
		Editor edit = sharedPreferences.edit();
		edit.putBoolean(key, value);
		applyToEditor(edit);
	}

	public void setIntValue(String keyword, int value) {
		SharedPreferences sharedPreferences = getSharedPreference();
		Editor editor = sharedPreferences.edit();
		editor.putInt(keyword, value);
		applyToEditor(editor);
	}

	/**
	 * Takes a boxed Long, so a null value throws when it is unboxed for putLong.
	 */
	public void setLongValue(String keyword, Long value) {
		SharedPreferences sharedPreferences = getSharedPreference();
		Editor editor = sharedPreferences.edit();
		editor.putLong(keyword, value);
		applyToEditor(editor);
	}

	public void setStringValue(String keyword, String value) {
		SharedPreferences sharedPreferences = getSharedPreference();
		Editor editor = sharedPreferences.edit();
		editor.putString(keyword, value);
		applyToEditor(editor);
	}

	private static final String SAVE_CONTENT_EDIT = "save_content_edit";

	public void setSAVE_CONTENT_EDIT(String s) {
		setStringValue(SAVE_CONTENT_EDIT, s);
	}

	public String getSAVE_CONTENT_EDIT() {
		// Returns an empty string when nothing has been saved.
		return getStringValue(SAVE_CONTENT_EDIT, "");
	}

	@SuppressLint("NewApi")
	public static void applyToEditor(Editor editor) {
        if (mDebug) {
            Log.d("show", "SDK_INT  = " + Build.VERSION.SDK_INT);
        }
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * Always writes synchronously with commit, for callers that need the value stored before
     * continuing.
     */
    public static void commitToEditor(Editor editor) {
        if (mDebug) {
            Log.d("show", "SDK_INT  = " + Build.VERSION.SDK_INT);
        }
        editor.commit();
    }
}
