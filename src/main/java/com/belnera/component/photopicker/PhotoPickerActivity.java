/*
 * Grid picker for images in the device media store. initData reads the options from the launching
 * intent, then queries the media store on a ThreadPoolUtils worker and swaps the result into
 * photos on the UI thread; the adapter draws photos and reads selectedPhotos for the check marks.
 * Clicks go through onPhotoClick: in single mode the first click returns at once, in multi mode
 * clicks toggle entries until the done button returns the list.
 */
package com.belnera.component.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnera.component.R;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.base.activity.BaseActivity;
import com.belnera.component.imageloader.ImageLoader;
import com.belnera.component.threadutils.ThreadPoolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 相册选择：按时间倒序以网格列出媒体库中的图片。
 * 读取 PhotoPickerConfig 放入的 "select_count_mode"（0 单选，1 多选）、"max_select_count"、
 * "default_result"、"image_config"，选好后以 "select_result" 返回图片路径列表。
 */
public class PhotoPickerActivity extends BaseActivity {

    private static final int NUM_COLUMNS = 3;

    private GridView gridView;
    private TextView doneBtn;
    private PhotoAdapter adapter;

    private boolean isMulti;
    private int maxCount;
    private ImageConfig imageConfig;
    /**
     * Only touched on the UI thread; the worker builds a separate list and hands it over through
     * runOnUiThread.
     */
    private final List<String> photos = new ArrayList<>();
    /**
     * Holds paths in the order they were chosen; this list is returned as the result.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
    }

    @Override
    protected void initView() {
        gridView = (GridView) findViewById(R.id.photo_picker_grid);
        doneBtn = (TextView) findViewById(R.id.photo_picker_done);
        gridView.setNumColumns(NUM_COLUMNS);
        adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPhotoClick(photos.get(position));
            }
        });
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing mode counts as multi-select, and a missing limit as 9.
        isMulti = intent.getIntExtra("select_count_mode", 1) == 1;
        maxCount = intent.getIntExtra("max_select_count", 9);
        imageConfig = (ImageConfig) intent.getSerializableExtra("image_config");
        ArrayList<String> defaults = intent.getStringArrayListExtra("default_result");
        if (defaults != null) {
            selectedPhotos.addAll(defaults);
        }
        // doneBtn and adapter come from initView, which must have run before this; the button is
        // hidden in single mode, where a click returns the result directly.
        doneBtn.setVisibility(isMulti ? View.VISIBLE : View.GONE);
        updateDoneBtn();

        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<String> result = queryPhotos();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replacing the list and notifying on the UI thread keeps the adapter's
                        // count consistent with photos.
                        photos.clear();
                        photos.addAll(result);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * 媒体库中的图片路径，最新的在前；按 ImageConfig.mimeType 过滤，跳过已不存在的文件
     */
    private List<String> queryPhotos() {
        List<String> result = new ArrayList<>();
        String selection = null;
        String[] selectionArgs = null;
        // Builds one placeholder per MIME type, e.g. {"image/jpeg", "image/png"} gives mime_type
        // IN (?,?) with both strings as arguments; with no types the selection stays null and all
        // images are returned.
        if (imageConfig != null && imageConfig.mimeType != null && imageConfig.mimeType.length > 0) {
            StringBuilder where = new StringBuilder(MediaStore.Images.Media.MIME_TYPE + " IN (");
            for (int i = 0; i < imageConfig.mimeType.length; i++) {
                where.append(i == 0 ? "?" : ",?");
            }
            selection = where.append(")").toString();
            selectionArgs = Arrays.copyOf(imageConfig.mimeType, imageConfig.mimeType.length);
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // The cursor can be null, so it is checked before each move; rows whose file no longer
            // exists on disk are dropped.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    result.add(path);
                }
            }
        } catch (Exception e) {
            // A query failure is only logged; the paths gathered so far are still returned,
            // possibly none.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private void onPhotoClick(String path) {
        // Single mode replaces any default selection with this one path and returns at once.
        if (!isMulti) {
            selectedPhotos.clear();
            selectedPhotos.add(path);
            finishWithResult();
            return;
        }
        // A selected path can always be removed; a new one is refused with a toast once the list
        // already holds maxCount paths, e.g. the tenth pick when the limit is 9.
        if (selectedPhotos.contains(path)) {
            selectedPhotos.remove(path);
        } else if (selectedPhotos.size() >= maxCount) {
            ToastUtils.showToast("最多只能选择" + maxCount + "张图片");
            return;
        } else {
            selectedPhotos.add(path);
        }
        updateDoneBtn();
        adapter.notifyDataSetChanged();
    }

    private void updateDoneBtn() {
        doneBtn.setText("完成(" + selectedPhotos.size() + "/" + maxCount + ")");
    }

    private void finishWithResult() {
        // Always RESULT_OK; the list is empty when the done button is pressed with nothing
        // selected.
        setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", selectedPhotos));
        finish();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public String getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_photo_picker, parent, false);
            }
            // 正方形格子
            int size = parent.getWidth() / NUM_COLUMNS;
            // Each cell is one third of the grid's width tall, e.g. 360 px for a 1080 px grid, and
            // is set on every bind because views are recycled.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            String path = getItem(position);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.photo_picker_item_image);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.photo_picker_item_check);
            ImageLoader.loadFile(imageView, new File(path), ImageLoader.defConfig, null);
            // Visibility and checked state are reset on every bind since a recycled view may carry
            // another path's state.
            checkBox.setVisibility(isMulti ? View.VISIBLE : View.GONE);
            checkBox.setChecked(selectedPhotos.contains(path));
            return convertView;
        }
    }
}
