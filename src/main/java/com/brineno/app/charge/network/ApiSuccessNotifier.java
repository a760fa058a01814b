/*
 * Runs on the request's Handler thread and hands the response body and status code to
 * successCallback, which ApiPostTask checked for null before posting.
 */
package com.brineno.app.charge.network;

class ApiSuccessNotifier implements Runnable {
	final ApiPostTask parent;
	final String body;
	final int statusCode;
	
    ApiSuccessNotifier(ApiPostTask parent, String body, int statusCode) {
        this.parent = parent;
        this.body = body;
        this.statusCode = statusCode;
    }

    public void run() {
        this.parent.owner.successCallback.onResponse(body, statusCode);
    }
}
