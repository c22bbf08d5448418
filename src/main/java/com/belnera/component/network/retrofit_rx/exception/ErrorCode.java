/*
 * Client-side error codes numbered consecutively from 2000 to 2007, outside the range of HTTP
 * status values; GetCache and ExceptionEngine attach them to the errors they build.
 */
package com.belnera.component.network.retrofit_rx.exception;

public class ErrorCode {

    //---------默认的code类型-----------------
    /**
     * 未知错误
     */
    public static final int UNKNOWN = 2000;
    /**
     * 解析错误
     */
    public static final int PARSE_ERROR = 2001;
    /**
     * 网络错误
     */
    public static final int NETWORD_ERROR = 2002;
    /**
     * 协议出错
     */
    public static final int HTTP_ERROR = 2003;
    /**
     * 参数错误
     */
    public static final int PARAMETER_ERROR = 2004;
    /**
     * 权限导致的错误
     */
    public static final int SECURITY_ERROR =2005;
    public static final int THREAD_ERROR=2006;
    public static final int PASE_ERROR_NO_MSG = 2007;
}
