package com.valralin.sol_core.service.rest.exception;

/**
 * An error with a code: the HTTP status for server errors, 597 for network failures, 0 when
 * unknown.
 */
public class CoreException extends Exception {
    /**
     * Set only by the constructors.
     */
    private int code;

    public CoreException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * No message: getMessage returns null.
     */
    public CoreException(int code) {
        this(code, null);
    }

    public CoreException(String message) {
        // Code 0: unknown.
        this(0, message);
    }

    public int getCode() {
        return code;
    }
}
