/*
 * Checked exception that wraps any throwable with a string error code and an optional message
 * meant for display; the cause keeps the original throwable and its message becomes this
 * exception's message.
 */
package com.belnera.component.network.retrofit_rx.exception;

/**
 * 统一的网络请求异常，由ExceptionEngine从各类异常转换而来
 */
public class ApiException extends Exception {

    private String code;
    private String displayMessage;

    public ApiException(Throwable throwable, String code) {
        // A null throwable gives a null message and a null cause.
        super(throwable == null ? null : throwable.getMessage(), throwable);
        this.code = code;
    }

    public ApiException(Throwable throwable, int code) {
        this(throwable, String.valueOf(code));
    }

    public String getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
