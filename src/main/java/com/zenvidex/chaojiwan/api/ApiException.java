/*
 * Unchecked exception for API errors whose message is the server's text; the error-code
 * constructor passes that message through unchanged.
 */
package com.zenvidex.chaojiwan.api;

public class ApiException extends RuntimeException {

    public ApiException(int errorCode, String message) {
        this(resolveMessage(errorCode, message));
    }

    // 显示服务器返回的message
    private static String resolveMessage(int errorCode, String message) {
        return message;
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
    }
}
