/*
 * Fluent builder for a fire-and-forget POST: each setter stores a value and returns this, and send
 * starts a new thread running ApiPostTask. That task reads these package-private fields and calls
 * back through handler. readStream and isUnauthorized are helpers that ApiPostTask calls on the
 * worker thread.
 */
package com.brineno.app.charge.network;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONObject;

public class ApiRequest {
	String url;
	List params;
	List headers;
	ResponseCallback successCallback;
	ErrorCallback errorCallback;
	/**
	 * Created along with the object, so it binds to the Looper of the constructing thread and the
	 * notifiers posted to it run there; constructing on a thread without a Looper throws.
	 */
	Handler handler = new Handler();
	JSONObject jsonBody;
	
	public ApiRequest setUrl(String url) {
		this.url = url;
		
		return this;
	}
	
	public ApiRequest setParams(List params) {
		this.params = params;
		
		return this;
	}
	
	public ApiRequest setHeaders(List headers) {
		this.headers = headers;
		
		return this;
	}
	
	public ApiRequest setSuccessCallback(ResponseCallback successCallback) {
		this.successCallback = successCallback;
		
		return this;
	}
	
	public ApiRequest setErrorCallback(ErrorCallback errorCallback) {
		this.errorCallback = errorCallback;
		
		return this;
	}
	
	// True when the response carries the error code 401002
	boolean isUnauthorized(String body) {		
		// A non-JSON body, a missing "code" or any other parse failure ends in the catch and
		// yields false, so only a well-formed error object stops delivery.
		try {
			JSONObject json = new JSONObject(body);
			if (json.has("error")) {
				JSONObject error = json.getJSONObject("error");
				String code = error.getString("code");	
				if (code.equals("401002")) {
					return true;
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Each call starts a separate thread, so calling send twice sends two POSTs.
	 */
	public ApiRequest send() {		
		Thread thread = new Thread(new ApiPostTask(this));
		thread.start();
		
		return this;
	}
	
	/**
	 * Joins lines without separators because readLine strips terminators, so "a\nb" reads back as
	 * "ab". Returns null if reading fails.
	 */
	String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
         
        try {
             while ((line = reader.readLine()) != null) {
                  sb.append(line);
             }
        } catch (Exception e) {
             e.printStackTrace();
             
             return null;
        }
         
        return sb.toString();
  }
}
