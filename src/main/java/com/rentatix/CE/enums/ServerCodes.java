/*
 * Names three HTTP status codes as constants; getCode returns the number, for example 401.
 */
package com.rentatix.CE.enums;

/**
 * Enum for Server Codes
 */
public enum ServerCodes {
    UNAUTHORIZED(401),
    FORBIDDEN(403),
    SERVICE_UNAVAILABLE(503);

    private final int code;

    ServerCodes(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
