/*
 * Holds what one upload or download batch needs: the files or identifiers, the server query
 * values, the dialog options and the result callback. FileUploadAndDownload reads these public
 * fields directly. As each item finishes it removes that entry from paths or md5s, and it may set
 * mCallBack to null when its progress dialog is dismissed.
 */
package com.belnera.component.network.filework;

import android.support.v7.app.AppCompatActivity;

import com.belnera.component.appmanager.AppDirManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FileInfoBean {
    /**
     * 文件类型标识符
     */
    public static final String FILE_TYPE_IMG = "IMG";
    public static final String FILE_TYPE_AUDIO = "AUDIO";
    public static final String FILE_TYPE_VEDIO = "VEDIO";
    /**
     * 文件服务器编号
     */
    public static final String FILE_SERVER_CODE_CONVERSION = "1";
    public static final String FILE_SERVER_CODE_CONVERSIONS = "2";
    public static final String FILE_SERVER_CODE_ORG = "3";

    public static final String FILE_SERVER_CODE_PORTRAITOR = "4";

    public static final String FILE_SERVER_CODE_LIANWEB = "5";





    /**
     * Activity弱引用,用于控制Dailog的显示
     * 可以为 {@code null}
     */
    public WeakReference<AppCompatActivity> appCompatActivity;
    /**
     * 文件路径集合
     */
    public List<String> paths;

    /**
     * Identifiers of the files to fetch. Only the download constructor fills this list, so it
     * stays null for upload beans.
     */
    public List<String> md5s;

    /**
     * 文件标识符
     */
    public String type;
    /**
     * 业务系统标识
     */
    public String oid;

    /**
     * 文件类型编号
     */
    public String tid;
    /**
     * 服务器标识符
     */

    public String sp;
    /**
     * 转化类型
     */
    public String st;
    /**
     * 是否重新转格式
     */
    public String retag;


    /**
     * 是否压缩,默认不开启 ↑
     */
    public boolean isCompress = false;
    /**
     * 是否可以手动取消，默认不允许 ↑
     */
    public boolean isCancel = false;




    /**
     * 上传的回调
     */
    public OnUploadCallBack<String> mCallBack;

    /**
     * 临时保存的文件名路径
     */
    public String tempImagePath= AppDirManager.getInstance().getImageTempPath();



    /**
     *
     * @param paths 文件路径集合
     * @param type 文件类型标识符
     * @param mCallBack 文件回调
     */
    private FileInfoBean(AppCompatActivity appCompatActivity, List<String> paths, String type,
                         String oid, String tid, String st, String retag, String sp,
                         boolean isCompress, OnUploadCallBack<String> mCallBack) {
        // The wrapper is created even for a null activity, so callers check get() and skip the
        // progress dialog when it returns null.
        this.appCompatActivity=new WeakReference<AppCompatActivity>(appCompatActivity);
       // A copy, so the upload flow can remove finished paths without touching the caller's list.
       // A null list throws NullPointerException here.
       this.paths=new ArrayList<>(paths);
        this.type = type;
        this.oid = oid;
        this.tid = tid;
        this.st = st;
        this.retag = retag;
        this.sp = sp;
        this.isCompress = isCompress;
        this.mCallBack = mCallBack;
    }

    public FileInfoBean(AppCompatActivity appCompatActivity, List<String> paths, String type,
                        String oid,String sp,boolean isCompress, OnUploadCallBack<String> mCallBack) {
     // tid, st and retag default to "0", "-1" and "0". uploadFile still appends all three to the
     // query because none of them is empty.
     this(appCompatActivity,paths,type, oid,  "0",  "-1",  "0",sp, isCompress,mCallBack);
    }

    public FileInfoBean(AppCompatActivity appCompatActivity, List<String> paths, String type,
                        String oid,String sp,OnUploadCallBack<String> mCallBack) {
       // Same as above, with compression off.
       this(appCompatActivity,paths,type, oid,sp,false,mCallBack);
    }


    /**
     * 下载构造函数
     */
    public FileInfoBean(AppCompatActivity appCompatActivity, List<String> md5s, OnUploadCallBack<String> mCallBack) {
        // Download beans leave type, oid, tid, sp, st and retag null, and isCompress and isCancel
        // false. paths is set to an empty list rather than null.
        this.appCompatActivity=new WeakReference<AppCompatActivity>(appCompatActivity);
        this.md5s=new ArrayList<>(md5s);
        this.paths=new ArrayList<>();
        this.mCallBack = mCallBack;
    }




}
