/*
 * Constant permission arrays grouped by feature. Callers pass several of them to
 * PermissionsUtils.permissionsCheck, which merges them and drops duplicates. The arrays are shared
 * static instances, so changing an element affects every later check.
 */
package com.belnera.component.apputils;

import android.Manifest;

/**
 * 运行时权限分组，作为 PermissionsUtils.permissionsCheck 的参数
 */
public class PermissionGroups {

    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] CAMERA = {
            Manifest.permission.CAMERA};

    public static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] PHONE = {
            Manifest.permission.READ_PHONE_STATE};

    public static final String[] MICROPHONE = {
            Manifest.permission.RECORD_AUDIO};
}
