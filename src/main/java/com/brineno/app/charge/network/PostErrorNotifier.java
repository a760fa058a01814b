/*
 * Runs on the Handler thread and calls onError on the request's callback when PostRequestTask
 * failed.
 */
package com.brineno.app.charge.network;

class PostErrorNotifier implements Runnable {
	final PostRequestTask owner;
	
    PostErrorNotifier(PostRequestTask owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.owner.callback.onError();
    }
}
