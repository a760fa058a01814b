/*
 * Runs on the Handler thread and delivers the body and status code that PostRequestTask read, and
 * possibly cached, to the request's callback.
 */
package com.brineno.app.charge.network;

class PostSuccessNotifier implements Runnable {
	final PostRequestTask parent;
	final String body;
	final int statusCode;
	
    PostSuccessNotifier(PostRequestTask parent, String body, int statusCode) {
        this.parent = parent;
        this.body = body;
        this.statusCode = statusCode;
    }

    public void run() {
        this.parent.owner.callback.onResponse(body, statusCode);
    }
}
