package com.valralin.sol_core.service.rx.network;

/**
 * Error callback of a network event; its answer tells the event bus what to do next.
 */
public interface NetworkActionError<T> {

    enum FinishType {
        /** alert, then finish the screen */
        ACTIVITY_FINISH,
        /** alert only */
        NOT_FINISH,
        /** handled by the caller: no alert */
        DISPOSED
    }

    /**
     * Returning DISPOSED tells the bus that this callback already dealt with the error.
     */
    FinishType call(T t);
}
