/*
 * POST counterpart of GetRequestTask for CachedHttpRequest, with the same client setup, headers,
 * caching and notifier posting. It adds a body taken from params as a UTF-8 form or from jsonBody
 * as a UTF-8 string. It runs on the worker thread started by dispatch, and its results reach the
 * callback only through the request's Handler. The cache key covers params and jsonBody, so posts
 * with different bodies use different files.
 */
package com.brineno.app.charge.network;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class PostRequestTask implements Runnable {
	final CachedHttpRequest owner;
	
	PostRequestTask(CachedHttpRequest owner) {
		this.owner = owner;
	}
    public void run() {
    	HttpParams params = new BasicHttpParams();  
		HttpConnectionParams.setConnectionTimeout(params, this.owner.connectTimeout);
		HttpConnectionParams.setSoTimeout(params, this.owner.readTimeout);
		HttpClientParams.setRedirecting(params, true);
        DefaultHttpClient httpClient = new DefaultHttpClient(params);
	    HttpPost httpPost = new HttpPost(this.owner.url);
	    
		if (this.owner.headers != null) {			
			for (Iterator iter = this.owner.headers.iterator(); iter.hasNext(); ) {
			    NameValuePair pair = (NameValuePair) iter.next();
				httpPost.setHeader(pair.getName(), pair.getValue());			    
			}
		}
			    
		if (this.owner.params != null) {
		    try {
				httpPost.setEntity(new UrlEncodedFormEntity(this.owner.params, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		
		// Set after the form entity, so jsonBody takes its place when both are present.
		if (this.owner.jsonBody != null) {
			try {
				httpPost.setEntity(new StringEntity(this.owner.jsonBody.toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	    try {
			HttpResponse response = httpClient.execute(httpPost);
			
	        // With no callback the response body is never read and nothing is cached.
	        if (this.owner.callback != null) {
	        	String responseData = this.owner.readStream(response.getEntity().getContent());
	        	if (responseData == null) throw new IOException("response body could not be read");
	        	int responseCode = response.getStatusLine().getStatusCode();
	        	// The cache is written on this worker thread before the success notifier is
	        	// posted, together with whatever status code came back.
	        	if (this.owner.cacheDir != null) {
	        		this.owner.writeCache(responseData, responseCode);
	        	}
	        	this.owner.handler.post(new PostSuccessNotifier(this, responseData, responseCode));
			}
		} catch (ConnectTimeoutException e) {
			Log.i("LOG", "post onError ConnectTimeoutException: " + e);
			if (this.owner.callback != null) {
				this.owner.handler.post(new PostConnectTimeoutNotifier(this));
			}
		} catch (SocketTimeoutException e) {
			Log.i("LOG", "post onError SocketTimeoutException: " + e);
			if (this.owner.callback != null) {
				this.owner.handler.post(new PostSocketTimeoutNotifier(this));
			}
		} catch (Exception e) {
			Log.i("LOG", "post onError Exception: " + e);
			if (this.owner.callback != null) {
				this.owner.handler.post(new PostErrorNotifier(this));
			}
		}
    }		
}
