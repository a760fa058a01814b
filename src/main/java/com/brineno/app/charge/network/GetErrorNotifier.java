/*
 * Runs on the Handler thread and calls onError on the request's callback, with no detail about the
 * failure.
 */
package com.brineno.app.charge.network;

class GetErrorNotifier implements Runnable {
	final GetRequestTask owner;
	
    GetErrorNotifier(GetRequestTask owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.owner.callback.onError();
    }
}
