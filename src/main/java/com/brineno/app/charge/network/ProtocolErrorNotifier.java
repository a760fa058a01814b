/*
 * Runs on the Handler thread after ApiPostTask catches a ClientProtocolException. It shows a long
 * toast with the connectionException string and then passes the exception's message, which may be
 * null, to errorCallback. ApiPostTask posts it only when errorCallback is non-null.
 */
package com.brineno.app.charge.network;

import android.widget.Toast;

import com.brineno.app.charge.G;
import com.brineno.app.res_1054.R;

import org.apache.http.client.ClientProtocolException;

class ProtocolErrorNotifier implements Runnable {
	final ApiPostTask parent;
	final ClientProtocolException error;
	
    ProtocolErrorNotifier(ApiPostTask parent, ClientProtocolException error) {
        this.parent = parent;
        this.error = error;
    }

    public void run() {
    	String message = error.getMessage();
    	Toast.makeText(G.appContext, G.appContext.getString(R.string.connectionException), Toast.LENGTH_LONG).show();
        this.parent.owner.errorCallback.onError(message);
    }
}
