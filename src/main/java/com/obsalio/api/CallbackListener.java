package com.obsalio.api;

/**
 * Result callback the game implements. Codes: 2000 success, 2001 failure, 2002 cancel.
 */
public interface CallbackListener<T> {

    void callback(int code, T result);
}
