/*
 * Both entry points collect permission names into one list and pass it to check, which asks
 * ContextCompat which are not yet granted. If none are missing, dispatch reports them all as
 * granted at once. Otherwise, on a FragmentActivity, a PermissionFragment is added; it requests
 * the permissions in its onCreate, calls dispatch when the result arrives and then removes itself.
 * On other Activities, only ActivityCompat.requestPermissions is called, and this class gives the
 * listener no callback.
 */
package com.belnera.component.apputils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限检查与申请。已全部授权时立即回调；否则申请未授权的权限，结果到达后回调。
 * 宿主是 FragmentActivity 时通过一个不可见的 Fragment 接收申请结果，其他 Activity 只发起申请。
 */
public class PermissionsUtils {

    private static final String FRAGMENT_TAG = "PermissionsUtils";
    private static final int REQUEST_CODE = 0x5A;

    /**
     * 权限结果回调，只需覆写关心的方法
     */
    public static abstract class PermissionListener {

        /**
         * 每个已授权的权限回调一次
         */
        public void onGranted(String permission) {
        }

        /**
         * 所有权限都已授权
         */
        public void onAllGranted(List<String> allGrantedPermissions) {
        }

        /**
         * 有权限被拒绝
         */
        public void onRefuseNotEmpty(List<String> allRefusePermissions) {
        }
    }

    /**
     * 检查并申请若干组权限（见 PermissionGroups）；listener 可以为 null
     */
    public static void permissionsCheck(Activity activity, PermissionListener listener, String[]... groups) {
        // Groups are flattened in order, skipping null groups and names already seen. For example,
        // STORAGE, LOCATION and STORAGE again give four names.
        List<String> permissions = new ArrayList<>();
        if (groups != null) {
            for (String[] group : groups) {
                if (group == null) {
                    continue;
                }
                for (String permission : group) {
                    if (!permissions.contains(permission)) {
                        permissions.add(permission);
                    }
                }
            }
        }
        check(activity, listener, permissions);
    }

    /**
     * 检查并申请若干个权限；listener 可以为 null
     */
    public static void permissionsCheck(Activity activity, PermissionListener listener, String... permissions) {
        // Unlike the group overload, this one keeps duplicates as given.
        check(activity, listener, permissions == null ? new ArrayList<String>() : Arrays.asList(permissions));
    }

    private static void check(Activity activity, PermissionListener listener, List<String> permissions) {
        // A null activity or an empty list returns without any callback, not even onAllGranted.
        if (activity == null || permissions.isEmpty()) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // A copy is handed over, so the listener gets a modifiable list even when the
            // permissions came from Arrays.asList.
            dispatch(listener, new ArrayList<>(permissions), denied);
            return;
        }
        if (activity instanceof FragmentActivity) {
            PermissionFragment fragment = new PermissionFragment();
            // The fragment gets the full list, not only the denied names, so permissions already
            // granted are requested again and come back as granted.
            fragment.request(permissions, listener);
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .beginTransaction()
                    .add(fragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        } else {
            // The result goes to the Activity's own onRequestPermissionsResult under REQUEST_CODE.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * onGranted fires once for each granted name before the summary call. Exactly one of
     * onAllGranted and onRefuseNotEmpty follows, chosen by whether refused is empty.
     */
    private static void dispatch(PermissionListener listener, List<String> granted, List<String> refused) {
        if (listener == null) {
            return;
        }
        for (String permission : granted) {
            listener.onGranted(permission);
        }
        if (refused.isEmpty()) {
            listener.onAllGranted(granted);
        } else {
            listener.onRefuseNotEmpty(refused);
        }
    }

    /**
     * 发起申请并接收结果的不可见 Fragment，回调后移除自己
     */
    public static class PermissionFragment extends Fragment {

        private List<String> permissions;
        private PermissionListener listener;

        void request(List<String> permissions, PermissionListener listener) {
            // The copy keeps later changes to the caller's list out of the pending request.
            this.permissions = new ArrayList<>(permissions);
            this.listener = listener;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // 页面重建后申请已丢失，直接移除
                remove();
                return;
            }
            // Because the request is made in onCreate, it starts once the add transaction has run,
            // not while check is executing.
            requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> refused = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // A result array shorter than permissions counts the missing entries as refused.
                // For example, a grantResults array of length 0 marks every permission refused.
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    refused.add(permissions[i]);
                }
            }
            dispatch(listener, granted, refused);
            // Removing the fragment after dispatch means each one handles exactly one request. The
            // tag is shared, so several pending fragments can exist at the same time.
            remove();
        }

        private void remove() {
            // getFragmentManager is null once the fragment is detached, and then nothing is
            // committed.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
