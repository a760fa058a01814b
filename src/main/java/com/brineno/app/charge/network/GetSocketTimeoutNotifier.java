/*
 * Runs on the Handler thread and reports a read timeout to the request's callback through
 * onSocketTimeout.
 */
package com.brineno.app.charge.network;

class GetSocketTimeoutNotifier implements Runnable {
	final GetRequestTask owner;
	
    GetSocketTimeoutNotifier(GetRequestTask owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.owner.callback.onSocketTimeout();
    }
}
