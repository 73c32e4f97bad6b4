/*
 * A single-method callback that receives the result of an asynchronous call; executeGetRequest
 * passes null for a failed request.
 */
package com.prisalor.api;

public interface AsyncCallback<T> {

    void onResult(T result);
}
