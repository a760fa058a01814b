/*
 * Reports any exception from an ApiPostTask: it shows the generic connection-error toast, then
 * passes the exception message to the error callback reached through owner.owner, if one is set.
 */
package com.brineno.app.charge.network;

import android.widget.Toast;

import com.brineno.app.charge.G;
import com.brineno.app.res_1054.R;

class ExceptionNotifier implements Runnable {
    final ApiPostTask owner;
    final Exception exception;

    ExceptionNotifier(ApiPostTask owner, Exception exception) {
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

        if (owner.owner.errorCallback != null) {
            owner.owner.errorCallback.onError(exception.getMessage());
        }
    }
}
