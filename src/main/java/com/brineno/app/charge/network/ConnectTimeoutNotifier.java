/*
 * Reports a ConnectTimeoutException from an ApiPostTask on whatever thread runs it: it shows the
 * generic connection-error toast, then passes the exception message to the error callback reached
 * through owner.owner.
 */
package com.brineno.app.charge.network;

import android.widget.Toast;

import com.brineno.app.charge.G;
import com.brineno.app.res_1054.R;

import org.apache.http.conn.ConnectTimeoutException;

class ConnectTimeoutNotifier implements Runnable {
    final ApiPostTask owner;
    final ConnectTimeoutException exception;

    ConnectTimeoutNotifier(ApiPostTask owner, ConnectTimeoutException exception) {
        this.owner = owner;
        this.exception = exception;
    }

    @Override
    public void run() {
        Toast.makeText(
                G.appContext,
                G.appContext.getString(R.string.connectionException),
                Toast.LENGTH_LONG
        ).show();

        // The toast is shown either way; the callback is optional.
        if (owner.owner.errorCallback != null) {
            owner.owner.errorCallback.onError(exception.getMessage());
        }
    }
}
