package com.dorrora.twenty20.sdk.db;

/**
 * Thrown by the strict buildFrom readers when a cursor is null, empty or cannot be read. The
 * original failure, when there is one, is kept as the cause.
 */
public class InvalidCursorException extends Exception {

    public InvalidCursorException(String message) {
        super(message);
    }

    public InvalidCursorException(String message, Throwable cause) {
        super(message, cause);
    }
}
