/*
 * Receives the body of a response and its status code.
 */
package com.brineno.app.charge.network;

public interface ResponseCallback {
    void onResponse(String response, int statusCode);
}
