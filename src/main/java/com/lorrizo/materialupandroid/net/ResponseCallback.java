/*
 * Receives the result of a Connection request, typed as T.
 */
package com.lorrizo.materialupandroid.net;

public interface ResponseCallback<T> {
    void hasResponse(T response);
}
