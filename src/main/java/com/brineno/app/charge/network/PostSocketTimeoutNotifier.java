/*
 * Runs on the Handler thread and reports a POST read timeout to the request's callback through
 * onSocketTimeout.
 */
package com.brineno.app.charge.network;

class PostSocketTimeoutNotifier implements Runnable {
	final PostRequestTask owner;
	
    PostSocketTimeoutNotifier(PostRequestTask owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.owner.callback.onSocketTimeout();
    }
}
