/*
 * Holds a response envelope: a success flag, a result string, and an inner object with the error
 * code, type and message.
 */
package com.calvovo.orange.shop.domain;

import java.io.Serializable;

public class ResponseResult implements Serializable {

    public boolean success;
    public String responseType;
    public String result;
    public ErrorInfoBean errorInfo;

    public class ErrorInfoBean {

        public String errorCode;
        public String errorTypeName;
        public String errorType;
        public String errorMessage;
    }
}
