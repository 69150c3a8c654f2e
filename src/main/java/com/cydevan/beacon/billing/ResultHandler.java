package com.cydevan.beacon.billing;

/**
 * Takes the one result of an operation: the success value or the failure, as the caller hands it.
 */
public interface ResultHandler {
    void accept(Object result);
}
