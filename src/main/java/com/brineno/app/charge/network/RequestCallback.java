/*
 * Outcomes of a CachedHttpRequest: a response with its status, an error, or either timeout.
 */
package com.brineno.app.charge.network;

public interface RequestCallback {
	public void onSocketTimeout();
	public void onConnectTimeout();
	public void onError();
	public void onResponse(String data, int responseCode);
}
