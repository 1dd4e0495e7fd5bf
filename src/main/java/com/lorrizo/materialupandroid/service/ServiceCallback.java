/*
 * Receives a decoded result of type T from the ServiceFacade requests.
 */
package com.lorrizo.materialupandroid.service;

public interface ServiceCallback<T> {
    void hasResponse(T response);
}
