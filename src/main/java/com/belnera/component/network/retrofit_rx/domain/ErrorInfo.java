/*
 * Plain holder for a server error body with a numeric code, a main message and a description; it
 * carries no logic, only getters and setters.
 */
package com.belnera.component.network.retrofit_rx.domain;

/**
 * 服务器202响应返回的错误信息 {code,msg,desc}
 */
public class ErrorInfo {

    private int code;
    private String msg;
    private String desc;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
