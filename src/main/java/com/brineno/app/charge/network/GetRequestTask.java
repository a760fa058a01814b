/*
 * Performs the GET for a CachedHttpRequest on a worker thread. It builds a client from the
 * request's timeouts with redirects on, copies headers and executes. It then reads the body,
 * stores it in the cache when cacheDir is set, and posts one of four notifiers to the request's
 * Handler. The callback null check happens here, which is why the notifiers call it without
 * checking.
 */
package com.brineno.app.charge.network;

import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class GetRequestTask implements Runnable {
	final CachedHttpRequest owner;
	
	GetRequestTask(CachedHttpRequest owner) {
		this.owner = owner;
	}
    public void run() {
        HttpParams params = new BasicHttpParams();  
		HttpConnectionParams.setConnectionTimeout(params, this.owner.connectTimeout);
		HttpConnectionParams.setSoTimeout(params, this.owner.readTimeout);
		HttpClientParams.setRedirecting(params, true);
        DefaultHttpClient httpClient = new DefaultHttpClient(params);
	    HttpGet httpGet = new HttpGet(this.owner.url);
	    
		if (this.owner.headers != null) {			
			for (Iterator iter = this.owner.headers.iterator(); iter.hasNext(); ) {
			    NameValuePair pair = (NameValuePair) iter.next();
				httpGet.setHeader(pair.getName(), pair.getValue());			    
			}
		}	
		 
		try {
			
			HttpResponse response = httpClient.execute(httpGet);
			
	        // With no callback the response body is never read and nothing is cached.
	        if (this.owner.callback != null) {
	        	String responseData = this.owner.readStream(response.getEntity().getContent());
	        	if (responseData == null) throw new IOException("response body could not be read");
	        	int responseCode = response.getStatusLine().getStatusCode();
	        	// The cache is written on this worker thread before the success notifier is
	        	// posted, and whatever status code came back is stored with the body.
	        	if (this.owner.cacheDir != null) {
	        		this.owner.writeCache(responseData, responseCode);
	        	}
	        	this.owner.handler.post(new GetSuccessNotifier(this, responseData, responseCode));
			}
		} catch (ConnectTimeoutException e) {
			Log.i("LOG", "get onError ConnectTimeoutException: " + e);
			if (this.owner.callback != null) {
				this.owner.handler.post(new GetConnectTimeoutNotifier(this));
			}
		} catch (SocketTimeoutException e) {
			Log.i("LOG", "get onError SocketTimeoutException: " + e);
			if (this.owner.callback != null) {
				this.owner.handler.post(new GetSocketTimeoutNotifier(this));
			}
		} catch (IOException e) {
			Log.i("LOG", "get onError IOException: " + e);
			if (this.owner.callback != null) {
				this.owner.handler.post(new GetErrorNotifier(this));
			}				
		}
    }		
}
