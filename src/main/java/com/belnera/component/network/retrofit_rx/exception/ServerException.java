/*
 * Unchecked exception for business errors reported by the server, carrying a string code, a
 * message for the user, and a secondary description that becomes getMessage().
 */
package com.belnera.component.network.retrofit_rx.exception;

/**
 * 服务器返回的业务异常（错误信封或202响应）
 */
public class ServerException extends RuntimeException {

    private String code;
    private String displayMessage;

    /**
     * @param code 异常code
     * @param msg  主要信息，用于提示
     * @param desc 次要信息
     */
    public ServerException(String code, String msg, String desc) {
        super(desc);
        this.code = code;
        this.displayMessage = msg;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
