/*
 * Runs on the Handler thread and reports a POST connect timeout to the CachedHttpRequest callback
 * through the task's owner.
 */
package com.brineno.app.charge.network;

class PostConnectTimeoutNotifier implements Runnable {
	final PostRequestTask owner;
	
    PostConnectTimeoutNotifier(PostRequestTask owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.owner.callback.onConnectTimeout();
    }
}
