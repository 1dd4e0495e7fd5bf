/*
 * Contract for sending a request to a URL and passing the result to a ResponseCallback.
 */
package com.lorrizo.materialupandroid.net;

public interface Connection {
    void makeRequest(String url, ResponseCallback responseCallback);
}
