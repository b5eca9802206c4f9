package com.valralin.sol_core.model;

import com.valralin.sol_core.service.rest.exception.CoreException;

/**
 * Either a result or an error of an asynchronous call; other exceptions are wrapped in a
 * CoreException so callers can always read a code.
 */
public class AsyncTaskResult<T> {
    /**
     * Each constructor sets only one field; a null result with no error still counts as success.
     */
    private T result;
    private CoreException coreError;

    public AsyncTaskResult(T result) {
        this.result = result;
    }

    /**
     * error must not be null, since its message is read.
     */
    public AsyncTaskResult(Exception error) {
        if (error instanceof CoreException) {
            this.coreError = (CoreException) error;
        } else {
            // The wrapper has code 0 and the same message; the original stays as its cause.
            this.coreError = new CoreException(error.getMessage());
            this.coreError.initCause(error);
        }
    }

    public T getResult() {
        return result;
    }

    public CoreException getCoreError() {
        return coreError;
    }
}
