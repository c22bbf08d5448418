/*
 * Unchecked error raised on the client side, carrying a display message and a string code; the int
 * constructor lets ErrorCode constants be passed directly.
 */
package com.belnera.component.network.retrofit_rx.exception;

public class ClientException extends RuntimeException {

    private String code;
    private String displayMessage;


    /**
     * No message reaches RuntimeException, so getMessage() returns null; the text is available
     * only through getDisplayMessage.
     */
    public ClientException(String displayMessage, String code) {
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public ClientException(String displayMessage, int code) {
        // For example, ErrorCode.NETWORD_ERROR becomes the code string "2002".
        this(displayMessage, String.valueOf(code));
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public String getCode() {
        return code;
    }
}
