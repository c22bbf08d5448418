/*
 * Generic envelope for server replies: a success flag, a typed result, a session id and, on
 * failure, an ErrorInfo block with code, type, type name and message.
 */
package com.belnera.component.network.retrofit_rx.domain;

import java.io.Serializable;

/**
 * 用于统一解析处理服务器返回的数据
 */

public class BaseResultEntity<T>  implements Serializable{

    public boolean success;
    public T result;
    public String JSESSIONID;
    public ErrorInfo errorInfo;

    /**
     * Static, so that fastjson can create it while parsing an error envelope.
     */
    public static class ErrorInfo implements Serializable{
        public String errorCode;
        public String errorType;
        public String errorTypeName;
        public String errorMessage;
    }

    @Override
    public String toString() {
        // Null fields print as "null"; errorInfo prints with Object's default toString, since
        // ErrorInfo does not override it.
        return "BaseResultEntity{" +
                "success=" + success +
                ", result=" + result +
                ", JSESSIONID='" + JSESSIONID + '\'' +
                ", errorInfo=" + errorInfo +
                '}';
    }
}
