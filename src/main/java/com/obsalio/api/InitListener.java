package com.obsalio.api;

/**
 * Told once when every init step has reported, on success and on error alike.
 */
public interface InitListener {

    void onInitComplete();
}
