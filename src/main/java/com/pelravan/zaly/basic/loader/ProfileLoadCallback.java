package com.pelravan.zaly.basic.loader;

/**
 * Called on the main thread with the loaded profile, or null when it could not be had.
 */
public interface ProfileLoadCallback<T> {
    void doAfter(T result);
}
