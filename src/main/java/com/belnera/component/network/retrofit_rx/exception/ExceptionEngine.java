/*
 * Turns any request failure into one ApiException with a code and a display message, then shows
 * that message as a toast. The first matching instanceof branch picks the code and the text. HTTP
 * 401 and ServerException are first offered to the optional OnServerErrorListener, and if it
 * returns true the final toast is skipped. Each branch assigns ex, so the method always returns a
 * new ApiException.
 */
package com.belnera.component.network.retrofit_rx.exception;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.belnera.component.BaseApplication;
import com.belnera.component.R;
import com.belnera.component.apputils.ToastUtils;
import com.belnera.component.logger.LogUtils;
import com.belnera.component.network.retrofit_rx.http.HttpManager;

import java.net.ConnectException;
import java.text.ParseException;

import retrofit2.HttpException;

public class ExceptionEngine {
    /**
     * HTTP 202 is handled as a server-defined error below; unlike the other status constants, it
     * is public.
     */
    public static final int SERVER_CUSTOM_ERROR = 202;
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;
    private static final int NETWORK_THREAD_ERROR = 1000;


    /**
     * 对HTTP协议异常和其它的错误进行处理，让异常返回均为ApiException，而不是HttpException.
     *
     * @param throwable HTTP协议异常或其它
     * @return ApiException
     */
    public static ApiException handleException(Throwable throwable, HttpManager.OnServerErrorListener onServerErrorListener) {
        ApiException ex;
        // Set only from the listener's return value; true suppresses the toast at the end.
        boolean isEmptyServerError = false;

        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            // Every HTTP failure gets code HTTP_ERROR; the status only chooses the message and
            // side effects below.
            ex = new ApiException(throwable, ErrorCode.HTTP_ERROR);

            switch (httpException.code()) {
                case UNAUTHORIZED:
                    if (onServerErrorListener != null) {
                        // The listener is always told "40003" for a 401, whatever the response
                        // held. For example, a 401 whose listener returns true ends with no toast.
                        isEmptyServerError = onServerErrorListener.onServerError("40003", ex.getDisplayMessage(), ex.getMessage());//此处是因为TOKEN错误
                    }
                    break;
                case SERVER_CUSTOM_ERROR:
                    ToastUtils.showToast(ex.getDisplayMessage());
                    break;
                // A 408 swaps in the timeout text in place of the generic network text.
                case REQUEST_TIMEOUT:
                    ex.setDisplayMessage(BaseApplication.getInstance().getResources().getString(R.string.error_network_time_out_tips));
                    break;
                // These statuses share the default branch, so they and any unlisted status, such
                // as 400, get the generic network text.
                case FORBIDDEN:
                case NOT_FOUND:
                case GATEWAY_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    ex.setDisplayMessage(BaseApplication.getInstance().getResources().getString(R.string.error_network_tips));
                    break;
            }
        } else if (throwable instanceof ClientException) {
            ClientException clientException = (ClientException) throwable;
            // Code and display text are passed on unchanged, so GetCache's offline error keeps its
            // "2002" code and network-tips text.
            ex = new ApiException(clientException, clientException.getCode());
            ex.setDisplayMessage(clientException.getDisplayMessage());
        } else if (throwable instanceof ServerException) {
            ServerException serverException = (ServerException) throwable;
            ex = new ApiException(serverException, serverException.getCode());
            ex.setDisplayMessage(serverException.getDisplayMessage());
            if (onServerErrorListener != null) {
                // Unlike the 401 case, the listener here receives the server's own code.
                isEmptyServerError = onServerErrorListener.onServerError(ex.getCode(), ex.getDisplayMessage(), ex.getMessage());//此处是因为ServerException
            }
        } else if (throwable instanceof JSONException || throwable instanceof org.json.JSONException || throwable instanceof ParseException) {
            ex = new ApiException(throwable, ErrorCode.PARSE_ERROR);
            ex.setDisplayMessage(BaseApplication.getInstance().getResources().getString(R.string.error_network_tips));
        } else if (throwable instanceof ConnectException) {
            ex = new ApiException(throwable, ErrorCode.NETWORD_ERROR);
            ex.setDisplayMessage(BaseApplication.getInstance().getResources().getString(R.string.error_network_tips));
        } else if (throwable instanceof SecurityException) {//权限问题导致
            ex = new ApiException(throwable, ErrorCode.SECURITY_ERROR);
            ex.setDisplayMessage(BaseApplication.getInstance().getResources().getString(R.string.error_power_tips));
        } else if (throwable instanceof NullPointerException) {
            // Same outcome as the fallback below, except that the stack trace is printed first.
            throwable.printStackTrace();
            ex = new ApiException(throwable, ErrorCode.UNKNOWN);
            ex.setDisplayMessage(BaseApplication.getInstance().getResources().getString(R.string.error_network_tips));
        } else {
            ex = new ApiException(throwable, ErrorCode.UNKNOWN);
            ex.setDisplayMessage(BaseApplication.getInstance().getResources().getString(R.string.error_network_tips));
        }
        LogUtils.myI("出现错误,交由ExceptionEngine处理完成:" + ex.getMessage() + "(" + ex.getCode() + ")");
        // The toast shows unless the listener returned true or the display text is empty; debug
        // builds append the code in parentheses.
        if (!isEmptyServerError && !TextUtils.isEmpty(ex.getDisplayMessage())) {
            ToastUtils.showToast(ex.getDisplayMessage() + (BaseApplication.getInstance().isDebug() ? ("(" + ex.getCode() + ")") : ""));
        }
        return ex;
    }


}
