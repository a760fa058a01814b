/*
 * Sends one POST on a background thread for an ApiRequest and routes the outcome back through the
 * request's Handler, so callbacks run on the thread that built the ApiRequest. It reads url,
 * params, headers and jsonBody from the shared ApiRequest and builds a client with 30-second
 * connect and read timeouts. The response body then goes through ApiRequest.readStream and
 * isUnauthorized before a success notifier is posted. Failures are split by exception type into
 * separate notifiers.
 */
package com.brineno.app.charge.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class ApiPostTask implements Runnable {
	/**
	 * The request whose fields are read on this worker thread; the task never changes them.
	 */
	final ApiRequest owner;
	
	ApiPostTask(ApiRequest owner) {
		this.owner = owner;
	}
    public void run() {
    	// Both timeouts are in milliseconds, so a stalled connect, or 30 s without data between
    	// reads, ends the request with a timeout exception.
    	int connectTimeout=30000;
    	int soTimeout=30000; 
    	HttpParams httpParameters = new BasicHttpParams();
    	HttpConnectionParams.setConnectionTimeout(httpParameters, connectTimeout);
    	HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(this.owner.url);
		
		if (this.owner.params != null) {
		    try {
				httppost.setEntity(new UrlEncodedFormEntity(this.owner.params, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		
		if (this.owner.headers != null) {			
			for (Iterator iter = this.owner.headers.iterator(); iter.hasNext(); ) {
			    NameValuePair pair = (NameValuePair) iter.next();
			    httppost.setHeader(pair.getName(), pair.getValue());
			}
		}
		
		// This entity is set after the form entity, so when both params and jsonBody are present
		// the JSON string replaces the form body.
		if (this.owner.jsonBody != null) {
			StringEntity se = null;
			try {
				se = new StringEntity(this.owner.jsonBody.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}  
	        httppost.setEntity(se);
		}
		
		try {
		
			HttpResponse response = httpclient.execute(httppost);
			int responseCode = response.getStatusLine().getStatusCode();
			InputStream is = response.getEntity().getContent();
			// This is null after a read error, which goes to the error callback below.
			String responseData = this.owner.readStream(is);
			if (responseData == null) throw new IOException("response body could not be read");
			
			// When the body matches, the task returns without posting any notifier, so neither
			// callback hears about this response.
			if (this.owner.isUnauthorized(responseData)) {
				return;
			}
			
	        // The status code is passed along unchecked, so a 4xx or 5xx reply with a readable
	        // body still reaches successCallback.
	        if (this.owner.successCallback != null) {
	        	this.owner.handler.post(new ApiSuccessNotifier(this, responseData, responseCode));
			}		
		} catch (ClientProtocolException e) {
			if (this.owner.errorCallback != null) {
				this.owner.handler.post(new ProtocolErrorNotifier(this, e));
			}
			e.printStackTrace(); 
		} catch (ConnectTimeoutException e) {
			this.owner.handler.post(new ConnectTimeoutNotifier(this, e));
		} catch (SocketTimeoutException e) {
			this.owner.handler.post(new SocketTimeoutNotifier(this, e));
		} catch (Exception e) {	
			if (this.owner.errorCallback != null) {
				this.owner.handler.post(new ExceptionNotifier(this, e));
			}
			e.printStackTrace();
		} 
    }		
}
