/*
 * Receives an error text; the notifiers pass it an exception message.
 */
package com.brineno.app.charge.network;

public interface ErrorCallback {
    void onError(String error);
}
